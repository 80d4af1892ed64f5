package cz.fensarix.app.data.db.entity

import kotlin.math.abs

data class User(
    val cardNum: String,
    val name: String,
    val lastname: String,
    val degree: String,
    val birthday: String,
    val email: String,
    val phone: String,
    val street: String,
    val cityNo: String,
    val streetNo: String,
    val city: String,
    val zip: String,
    val country: String,
    val pointsActual: Int,
    val periodStart: String,
    val pointsStandart: Int,
    val pointsTransfer: Int,
    val pointsReturned: Int,
    val pointsPrevious: Int,
    val pointsExtra: Int,
    val smsNl: String,
    val emailNl: String,
    val hasChildren: Boolean?,
    val consent: Boolean
) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it, and a
     * copy starts with an empty value.
     */
    var sex: String = ""

    /**
     * An empty name leaves a leading space.
     */
    fun fullName(): String = "$name $lastname"

    // Returned points reduce the total regardless of their sign.
    fun totalPoints(): Int = pointsPrevious + pointsStandart + pointsExtra - abs(pointsReturned)
}
