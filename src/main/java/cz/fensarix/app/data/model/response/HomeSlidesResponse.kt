/*
 * Decodes the home slides; a missing field becomes an empty list or autoplay off.
 */
package cz.fensarix.app.data.model.response

import kotlinx.serialization.Serializable

@Serializable
data class HomeSlidesResponse(
    val slides: List<SlideResponse> = ArrayList(),
    val autoplay: Boolean = false
)
