package cz.fensarix.app.data.model.response

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so payloads missing keys still decode.
 */
@Serializable
data class RecipeCategoriesResponse(
    var recipesImage: String = "", // url for generic image for recipes
    var recipesText: String = "", // intro text for recipes
    val categories: List<RecipeCategoryResponse> = listOf(),
)
