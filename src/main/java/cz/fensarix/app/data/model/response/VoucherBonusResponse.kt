/*
 * Serializable voucher bonus record whose properties are read from and written to capitalized JSON
 * keys.
 */
package cz.fensarix.app.data.model.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Title, conditions and status may hold an explicit null, but barcode and both dates must be
 * non-null strings when present.
 */
@Serializable
data class VoucherBonusResponse(
    @SerialName("Title")
    val title: String? = "",
    @SerialName("Conditions")
    val conditions: String? = "",
    @SerialName("Barcode")
    val barcode: String = "",
    @SerialName("DateFrom")
    val dateFrom: String = "",
    @SerialName("DateTo")
    val dateTo: String = "",
    @SerialName("Status")
    val status: String? = "",
)
