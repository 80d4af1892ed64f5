/*
 * Holds one recipe category with its recipes, decoded from JSON by kotlinx.serialization.
 */
package cz.fensarix.app.data.model.response

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a missing "recipes" key decodes as an empty list.
 */
@Serializable
data class RecipesByCategoryResponse(
    val recipeCategoryID: Int = 0,
    val name: String = "",
    val imageSrc: String = "",
    val allCategories: Boolean = false,
    val recipes: List<RecipeResponse> = ArrayList()
)
