/*
 * Carries a card number, name, surname, language and Firebase token, serialized by
 * kotlinx.serialization under the capitalized SerialName keys.
 */
package cz.fensarix.app.data.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubscribeRequest(
    @SerialName("CardNo") val cardNo: Long,
    @SerialName("Name") val name: String,
    @SerialName("Surname") val surname: String,
    @SerialName("Language") val language: String,
    @SerialName("FirebaseToken") val firebaseToken: String
)
