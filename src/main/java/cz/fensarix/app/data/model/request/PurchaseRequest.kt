package cz.fensarix.app.data.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request model for a page of purchases.
 */
@Serializable
data class PurchaseRequest(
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

    @SerialName("ItemsCount")
    val itemsCount: Int = 16,

    @SerialName("ItemsOffset")
    val itemsOffset: Int = 0
)
