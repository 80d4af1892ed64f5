/*
 * Holds a voucher request body: card holder details, language, a Firebase token, an active-only
 * flag, and an optional item count and offset.
 */
package cz.fensarix.app.data.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VoucherRequest (
    @SerialName("CardNo")
    val cardNo: String,
    @SerialName("Name")
    val name: String,
    @SerialName("Surname")
    val surname: String,
    @SerialName("Language")
    val language: String,
    @SerialName("FirebaseToken")
    val firebaseToken: String,
    val onlyActive: Boolean,
    @SerialName("ItemsCount")
    val itemsCount: Int?,
    @SerialName("ItemsOffset")
    val itemsOffset: Int?,
)
