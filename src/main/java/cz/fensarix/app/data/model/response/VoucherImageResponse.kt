/*
 * Describes a voucher image lookup keyed by barcode and decoded from JSON with capitalized keys;
 * only barcode and imageExists cannot be null.
 */
package cz.fensarix.app.data.model.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VoucherImageResponse(
    @SerialName("Barcode")
    val barcode: String,
    @SerialName("ImageExists")
    val imageExists: Boolean,
    @SerialName("ImageType")
    val imageType: String?,
    @SerialName("ImageName")
    val imageName: String?,
    @SerialName("Image")
    val image: String?
)
