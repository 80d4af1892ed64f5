/*
 * Login request body: card number plus name and surname, all non-null, under capitalized JSON
 * keys.
 */
package cz.fensarix.app.data.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    @SerialName("CardNo") val cardNo: Long,
    @SerialName("Name") val name: String,
    @SerialName("Surname") val surname: String
)
