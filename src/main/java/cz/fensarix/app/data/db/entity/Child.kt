package cz.fensarix.app.data.db.entity

import androidx.room.Entity
import androidx.room.ForeignKey

/**
 * The class represents a child entity class for local data storage.
 * @property userId - user's id
 * @property name - child's firstname
 * @property birthDate - child's date of birth
 */
@Entity(
    tableName = "Child",
    primaryKeys = ["name", "birthDate"],
    foreignKeys = [ForeignKey(entity = User::class, parentColumns = ["cardNum"], childColumns = ["userId"], onDelete = ForeignKey.CASCADE)]
)
data class Child(
    val userId: String,
    val name: String,
    val birthDate: String
)
