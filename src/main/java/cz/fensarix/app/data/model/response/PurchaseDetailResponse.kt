package cz.fensarix.app.data.model.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Jedna položka v rámci detailu nákupu.
 */
@Serializable
data class PurchaseDetailResponse(
    @SerialName("Name") val name: String = "",
    @SerialName("Price") val price: String = "",
    @SerialName("Currency") val currency: String = "",
    @SerialName("Qty") val quantity: Int = 0,
    @SerialName("UPC") val upc: String = "",
    @SerialName("Dpt") val dpt: String = ""
)
