/*
 * Holds a user's personal, contact and address details, plus optional child data, as one request
 * object that kotlinx.serialization maps to the capitalized JSON keys named in each SerialName.
 */
package cz.fensarix.app.data.model.request

import cz.fensarix.app.data.model.common.ChildAPI
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Callers may leave out the parameters that default to null, but birthDay is nullable with no
 * default, so every caller must pass it, even if only as null.
 */
@Serializable
data class UserChangeRequest(
    @SerialName("CardNo")
    val cardNo: String? = null,
    @SerialName("Name")
    val name: String,
    @SerialName("Surname")
    val lastname: String,
    @SerialName("Honour")
    val degree: String? = null,
    @SerialName("BirthDate")
    val birthDay: String?,
    @SerialName("EMail")
    val email: String,
    @SerialName("Mobile")
    val phone: String,
    @SerialName("Street")
    val street: String,
    @SerialName("StreetNo")
    val cityNo: String? = null,
    @SerialName("CityNo")
    val streetNo: String,
    @SerialName("City")
    val city: String,
    @SerialName("ZIP")
    val zip: String,
    @SerialName("Country")
    val country: String,
    @SerialName("Consent")
    val consent: String,
    @SerialName("HasChildren")
    val hasChildren: Boolean? = null,
    @SerialName("Children")
    val children: List<ChildAPI>? = null,
)
