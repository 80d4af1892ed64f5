/*
 * Room access to the User table, used as if it holds one user: insert replaces, reads take a
 * single row, clear empties the table.
 */
package cz.fensarix.app.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import cz.fensarix.app.data.db.entity.User

import kotlinx.coroutines.flow.Flow

@Dao
interface UserDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUser(user: User?)

    /**
     * Without ORDER BY, which row LIMIT 1 returns is not fixed if several exist.
     */
    @Query("SELECT * FROM User  LIMIT 1")
    suspend fun getUser(): User?

    @Query("SELECT * FROM User  LIMIT 1")
    fun getUserFlow(): Flow<User?>

    @Query("DELETE FROM User")
    suspend fun clear()
}
