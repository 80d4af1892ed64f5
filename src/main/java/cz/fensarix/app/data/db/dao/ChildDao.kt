/*
 * Room access to the Child table: inserts that skip children whose key already exists, plus lookup
 * and removal of one user's children by userId.
 */
package cz.fensarix.app.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import cz.fensarix.app.data.db.entity.Child

@Dao
interface ChildDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertChild(child: Child)

    /**
     * With IGNORE, a child whose name and birthDate match a stored row is skipped while the rest
     * of the list is inserted.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertChildren(children: List<Child?>?)

    @Query("SELECT * FROM Child WHERE userId = :userId")
    suspend fun getChildren(userId: String?): List<Child?>?

    @Query("DELETE FROM Child WHERE userId = :userId")
    suspend fun deleteChildrenForUser(userId: String?)
}
