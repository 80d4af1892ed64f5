/*
 * Pairs a numeric barcode with a Firebase token and language, serialized by kotlinx.serialization
 * under the capitalized SerialName keys.
 */
package cz.fensarix.app.data.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VoucherImageRequest(
    @SerialName("Barcode") val barcode: Long,
    @SerialName("FirebaseToken") val firebaseToken: String,
    @SerialName("Language") val language: String
)
