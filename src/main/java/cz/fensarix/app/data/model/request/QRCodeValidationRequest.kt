/*
 * Serializable body holding a card number, a code and a language, written under the JSON keys
 * CardNo, Hash and Language.
 */
package cz.fensarix.app.data.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to an empty string, so decoding still succeeds when a key is absent.
 */
@Serializable
data class QRCodeValidationRequest(
    @SerialName("CardNo") val cardNo: String = "",
    @SerialName("Hash") val code: String = "",
    @SerialName("Language") val lang: String = "",
)
