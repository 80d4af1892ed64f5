/*
 * Holds one recipe's data, which kotlinx serialization can decode and which also implements
 * java.io.Serializable for Java serialization.
 */
package cz.fensarix.app.data.model.response

import kotlinx.serialization.Serializable

/**
 * Keys missing from the input decode to the defaults (empty strings and lists, zero, false), and
 * only shareUrl also accepts null.
 */
@Serializable
data class RecipeResponse(
    val recipeID: String = "",
    val name: String = "",
    val imageDetailSrc: String = "",
    val imageSrc: String = "",
    val process: List<String> = ArrayList(),
    val ingredients: List<String> = ArrayList(),
    val portionsCount: String = "",
    val preparationTime: String = "",
    val shareUrl: String? = "",
    val dateCreated: Long = 0L,
    val dateUpdated: Long = 0L,
    val enabled: Boolean = false
) : java.io.Serializable
