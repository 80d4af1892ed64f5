/*
 * Holds one recipe category and its recipes, decoded by kotlinx.serialization, with defaults used
 * for any missing fields.
 */
package cz.fensarix.app.data.model.response

import kotlinx.serialization.Serializable

/**
 * Also implements java.io.Serializable, so instances can go through Java serialization.
 */
@Serializable
data class RecipeCategoryResponse(
    val recipeCategoryID: Int = 0,
    val name: String = "",
    val imageSrc: String = "",
    val allCategories: Boolean = false,
    val recipes: ArrayList<RecipeResponse> = arrayListOf(),
) : java.io.Serializable
