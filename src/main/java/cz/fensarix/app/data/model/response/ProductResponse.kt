/*
 * Serializable product model; missing fields decode to defaults: ids 0, strings empty, url null.
 */
package cz.fensarix.app.data.model.response

import kotlinx.serialization.Serializable

@Serializable
data class ProductResponse(
    val sectionProductID: Int = 0,
    val sectionsID: Int = 0,
    val name: String = "",
    val imageSrc: String = "",
    val url: String? = null,
)
