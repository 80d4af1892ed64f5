/*
 * Holds one decoded FAQ entry, identified by faqID; its title and content may be null.
 */
package cz.fensarix.app.data.model.response

import kotlinx.serialization.Serializable

@Serializable
data class FAQItemResponse(
    val faqID: Int,
    val title: String?,
    val content: String?
)
