/*
 * Carries a child's JSON name and birth date and converts them into a database Child.
 */
package cz.fensarix.app.data.model.common

import cz.fensarix.app.data.db.entity.Child
import cz.fensarix.app.data.db.mappers.ChildMapper
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChildAPI(
    @SerialName("Name") val name: String?,
    @SerialName("BirthDate") val birthDate: String?
) {
    /**
     * Delegates to ChildMapper, passing the owning userId along.
     */
    fun toChild(userId: String): Child {
        return ChildMapper.toDatabaseChild(userId, this)
    }
}
