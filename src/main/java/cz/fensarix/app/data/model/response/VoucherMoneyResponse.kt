/*
 * Holds one voucher record decoded from JSON by kotlinx.serialization, mapping capitalized keys to
 * Kotlin properties.
 */
package cz.fensarix.app.data.model.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys missing from the JSON decode to an empty string, or to
 * null for brochureUrl; amounts and dates stay as unparsed strings.
 */
@Serializable
data class VoucherMoneyResponse(
    @SerialName("Number")
    val number: String = "",
    @SerialName("Credit")
    val credit: String = "",
    @SerialName("Value")
    val value: String = "",
    @SerialName("Currency")
    val currency: String = "",
    @SerialName("ValidFrom")
    val validFrom: String = "",
    @SerialName("ValidTo")
    val validTo: String = "",
    @SerialName("Status")
    val status: String = "",
    @SerialName("VoucherType")
    val voucherType: String? = "",
    @SerialName("BrochureUrl")
    val brochureUrl: String? = null,
)
