/*
 * Holds one info page decoded by kotlinx.serialization; title and content may be null.
 */
package cz.fensarix.app.data.model.response

import kotlinx.serialization.Serializable

@Serializable
data class InfoPagesResponse(
    val pageID: Int,
    val title: String?,
    val content: String?
)
