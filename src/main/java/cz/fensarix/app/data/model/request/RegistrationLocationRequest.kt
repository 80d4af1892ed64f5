/*
 * Serializable body holding a card number, a store id and a language, written under the JSON keys
 * CardNo, PrinsSklad and Language.
 */
package cz.fensarix.app.data.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails when any of the three keys is missing.
 */
@Serializable
data class RegistrationLocationRequest(
    @SerialName("CardNo") val cardNo: String,
    @SerialName("PrinsSklad") val prinsStoreId: String,
    @SerialName("Language") val language: String,
)
