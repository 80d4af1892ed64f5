/*
 * Holds one decoded inspiration item: a name, an image with its aspect ratio, and optional PDF and
 * YouTube references.
 */
package cz.fensarix.app.data.model.response

import kotlinx.serialization.Serializable

@Serializable
data class InspirationResponse(
    val inspireID: Int,
    val name: String,
    val imageSrc: String,
    val pdf: String?,
    val imageAspectRatio: Float,
    val youtubeID: String?,
    val youtubeURL: String?
)
