package cz.fensarix.app.data.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request model for purchase detail API.
 */
@Serializable
data class PurchaseDetailRequest(
    @SerialName("CardNo")
    val cardNo: Long,

    @SerialName("Name")
    val name: String,

    @SerialName("Surname")
    val surname: String,

    @SerialName("Language")
    val language: String,

    @SerialName("FirebaseToken")
    val firebaseToken: String,

    @SerialName("RcptNum")
    val receiptNumber: String
)
