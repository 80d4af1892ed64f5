/*
 * Converts the user profile from the API into the stored User row, filling gaps with defaults so
 * the row has no missing text or counters.
 */
package cz.fensarix.app.data.db.mappers

import cz.fensarix.app.data.db.entity.User
import cz.fensarix.app.data.model.common.UserAPI
import cz.fensarix.app.tools.fromApiDate
import cz.fensarix.app.tools.toAppDate

object UserMapper {
    /**
     * Nullable text fields become empty strings. The birthday goes through fromApiDate and then
     * toAppDate, and is empty if either step yields null. Each points counter that isn't a whole
     * number falls back to 0, so "12a" gives 0. Consent is true only for exactly "Y", so "y" gives
     * false.
     */
    fun toDatabaseUser(user: UserAPI) = User(
        cardNum = "${user.cardNo}",
        name = user.name,
        lastname = user.lastname,
        degree = user.degree.orEmpty(),
        birthday = user.birthDay?.fromApiDate?.toAppDate.orEmpty(),
        email = user.email.orEmpty(),
        phone = user.phone.orEmpty(),
        street = user.street.orEmpty(),
        cityNo = user.cityNo.orEmpty(),
        streetNo = user.streetNo.orEmpty(),
        city = user.city.orEmpty(),
        zip = user.zip.orEmpty(),
        country = user.country,
        pointsActual = user.pointsAct.toIntOrNull() ?: 0,
        periodStart = user.periodStart,
        pointsStandart = user.pointsStandard.toIntOrNull() ?: 0,
        pointsTransfer = user.pointsTransfer.toIntOrNull() ?: 0,
        pointsReturned = user.pointsReturned.toIntOrNull() ?: 0,
        pointsPrevious = user.pointsPrevious.toIntOrNull() ?: 0,
        pointsExtra = user.pointsExtra.toIntOrNull() ?: 0,
        smsNl = user.smsNl.orEmpty(),
        emailNl = user.emailNL.orEmpty(),
        hasChildren = user.hasChildren,
        consent = user.consent == "Y"
    )
}
