/*
 * Room entity for one card holder in the User table, keyed by card number and holding contact
 * details, newsletter flags and point balances, with helpers for a display name and a point total.
 */
package cz.fensarix.app.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import kotlin.math.abs

@Entity(tableName = "User")
data class User(
    @PrimaryKey val cardNum: String,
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
    @ColumnInfo(name = "has_children", defaultValue = "0") val hasChildren: Boolean?,
    @ColumnInfo(defaultValue = "0") val consent: Boolean
) {
    /**
     * Declared outside the primary constructor, so the data class's equals, hashCode, copy and
     * toString ignore it, and it starts empty on every new instance.
     */
    var sex: String = ""

    /**
     * Joins with one space, so an empty lastname leaves a trailing space.
     */
    fun fullName(): String = "$name $lastname"

    // Returned points reduce the total regardless of their sign.
    fun totalPoints(): Int = pointsPrevious + pointsStandart + pointsExtra - abs(pointsReturned)
}
