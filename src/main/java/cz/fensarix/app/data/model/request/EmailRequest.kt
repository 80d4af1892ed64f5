/*
 * Wraps one email address, serialized under the JSON key "EMail".
 */
package cz.fensarix.app.data.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EmailRequest(@SerialName("EMail") val email: String)
