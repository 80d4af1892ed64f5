package cz.fensarix.app.data.db.entity

/**
 * The class represents a child entity class for local data storage.
 * @property userId - user's id
 * @property name - child's firstname
 * @property birthDate - child's date of birth
 */
data class Child(
    val userId: String,
    val name: String,
    val birthDate: String
)
