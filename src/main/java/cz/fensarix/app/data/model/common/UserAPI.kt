/*
 * Holds one user record as read from and written to the JSON wire format, where each property's
 * wire key is set by its SerialName. Decoded instances become a database entity through
 * UserMapper, or a UserChangeRequest for sending edits back. Keys left out of the input fall back
 * to the defaults: empty strings for text and "0" for the point counts, which stay strings.
 */
package cz.fensarix.app.data.model.common

import cz.fensarix.app.data.db.entity.User
import cz.fensarix.app.data.db.mappers.UserMapper
import cz.fensarix.app.data.model.request.UserChangeRequest
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * cardNo is the only property without a default, so input lacking "CardNo" fails to decode, while
 * every other key may be absent.
 */
@Serializable
data class UserAPI(
    @SerialName("CardNo") val cardNo: Long,
    @SerialName("Name") val name: String = "",
    @SerialName("Surname") val lastname: String = "",
    @SerialName("Honour") val degree: String? = "",
    @SerialName("BirthDate") val birthDay: String? = "",
    @SerialName("EMail") val email: String? = "",
    @SerialName("Mobile") val phone: String? = "",
    @SerialName("Street") val street: String? = "",
    @SerialName("StreetNo") val cityNo: String? = "", //TODO: doublecheck
    @SerialName("CityNo") val streetNo: String? = "", //TODO: doublecheck
    @SerialName("City") val city: String? = "",
    @SerialName("ZIP") val zip: String? = "",
    @SerialName("Consent") val consent: String = "",
    @SerialName("Country") val country: String = "",
    @SerialName("ActPoints") val pointsAct: String = "0",
    @SerialName("PeriodStart") val periodStart: String = "",
    @SerialName("PointsStandard") val pointsStandard: String = "0",
    @SerialName("PointsTransfer") val pointsTransfer: String = "0",
    @SerialName("PointsReturned") val pointsReturned: String = "0",
    @SerialName("PointsPrevious") val pointsPrevious: String = "0",
    @SerialName("PointsExtra") val pointsExtra: String = "0",
    @SerialName("HasChildren") val hasChildren: Boolean? = null,
    @SerialName("Children") val children: List<ChildAPI>? = null,
    @SerialName("SMSNL") val smsNl: String? = "",
    @SerialName("EmailNL") val emailNL: String? = ""
) {

    /**
     * The whole mapping into the database entity happens in UserMapper.toDatabaseUser, so changes
     * to stored fields belong there.
     */
    fun toUser(): User {
        return UserMapper.toDatabaseUser(this)
    }

    /**
     * The card number becomes its decimal text, so 12345L gives "12345". A null email, phone,
     * street, streetNo, city or zip becomes "", while degree, birthDay, cityNo, hasChildren and
     * children pass through even when null. The point fields, periodStart, smsNl and emailNL are
     * not carried over.
     */
    fun toUserChange(): UserChangeRequest {
        // The property names are crossed against their wire keys: cityNo holds "StreetNo" and
        // streetNo holds "CityNo", in UserChangeRequest alike, so each goes to its namesake and
        // every wire value goes back under its own key.
        return UserChangeRequest(
            cardNo = this.cardNo.toString(),
            name = this.name,
            lastname = this.lastname,
            degree = this.degree,
            birthDay = this.birthDay,
            email = this.email ?: "",
            phone = this.phone ?: "",
            street = this.street ?: "",
            cityNo = this.cityNo,
            streetNo = this.streetNo ?: "",
            city = this.city ?: "",
            zip = this.zip ?: "",
            country = this.country,
            consent = this.consent,
            hasChildren = this.hasChildren,
            children = this.children
        )
    }
}
