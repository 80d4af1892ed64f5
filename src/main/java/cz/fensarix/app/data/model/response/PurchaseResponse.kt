/*
 * Holds a purchase receipt decoded with kotlinx.serialization, mapping capitalized JSON keys to
 * properties; every field has a default, so absent keys decode as empty strings or zero.
 */
package cz.fensarix.app.data.model.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Price and quantity stay strings, while storeName lacks a SerialName and so matches the JSON key
 * storeName itself.
 */
@Serializable
data class PurchaseResponse(
    @SerialName("RcptNum")
    val rcptNum: String = "",
    @SerialName("StoreID")
    val storeID: Int = 0,
    @SerialName("TotalPrice")
    val totalPrice: String = "",
    @SerialName("Currency")
    val currency: String = "",
    @SerialName("Date")
    val date: String = "",
    @SerialName("TotalQty")
    val totalQty: String = "",
    val storeName : String = ""
)
