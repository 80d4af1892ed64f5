/*
 * Room access to the BonusVoucher table: replacing inserts, reads newest first, a Flow that emits
 * again when the table changes, and a full delete.
 */
package cz.fensarix.app.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import cz.fensarix.app.data.db.entity.VoucherBonus

import kotlinx.coroutines.flow.Flow

@Dao
interface VoucherBonusDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBonusVouchers(vouchers: List<VoucherBonus?>?)

    /**
     * id is AUTOINCREMENT, so descending id puts the most recently inserted vouchers first.
     */
    @Query("SELECT * FROM BonusVoucher ORDER BY id DESC")
    suspend fun getBonusVouchers(): List<VoucherBonus?>?

    @Query("SELECT * FROM BonusVoucher ORDER BY id DESC")
    fun getBonusVouchersFlow(): Flow<List<VoucherBonus?>?>

    @Query("DELETE FROM BonusVoucher")
    suspend fun deleteAll()
}
