/*
 * Holds one section decoded by kotlinx.serialization, with its nested slide and product lists.
 */
package cz.fensarix.app.data.model.response

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON that omits a key still decodes it as zero, an empty
 * string, false or an empty list.
 */
@Serializable
data class SectionResponse(
    val sectionID: Int = 0,
    val name: String = "",
    val imageSrc: String = "",
    val sliderType: Boolean = false,
    val showRecipesLink: Boolean = false,
    val description: String = "",
    val slides: List<SlideResponse> = ArrayList(),
    val products: List<ProductResponse> = ArrayList(),
    val autoplay: Boolean = false,
)
