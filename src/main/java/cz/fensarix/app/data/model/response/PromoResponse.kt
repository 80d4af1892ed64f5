/*
 * Models one promotional slide, with image sources, detail text, a store-button flag and an
 * optional duration.
 */
package cz.fensarix.app.data.model.response

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode JSON that omits any key.
 */
@Serializable
data class PromoResponse(
    val slideID: Int = 0,
    val imageSrc: String = "",
    val imageDetailSrc: String = "",
    val detailTitle: String = "",
    val detailContent: String = "",
    val showDetailStoreBtn: Boolean = false,
    val duration: String? = null
)
