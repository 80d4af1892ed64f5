/*
 * Converts children between the API model and the stored row, tying each row to a user id.
 */
package cz.fensarix.app.data.db.mappers

import cz.fensarix.app.data.db.entity.Child
import cz.fensarix.app.data.model.common.ChildAPI

object ChildMapper {

    /**
     * A null name or birth date is stored as an empty string.
     */
    fun toDatabaseChild(userId: String, child: ChildAPI) =
        Child(userId, child.name.orEmpty(), child.birthDate.orEmpty())

    fun fromDatabase(child: Child) = ChildAPI(child.name, child.birthDate)
}
