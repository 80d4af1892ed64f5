/*
 * Room access to the MoneyVoucher table: replacing inserts, newest-first reads as a list or as a
 * Flow that emits again on change, and a full delete.
 */
package cz.fensarix.app.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import cz.fensarix.app.data.db.entity.VoucherMoney

import kotlinx.coroutines.flow.Flow

@Dao
interface VoucherMoneyDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMoneyVouchers(vouchers: List<VoucherMoney?>?)

    /**
     * id is AUTOINCREMENT and never reused, so descending id lists the latest inserted vouchers
     * first.
     */
    @Query("SELECT * FROM MoneyVoucher ORDER BY id DESC")
    suspend fun getMoneyVouchers(): List<VoucherMoney?>?

    @Query("SELECT * FROM MoneyVoucher ORDER BY id DESC")
    fun getMoneyVouchersFlow(): Flow<List<VoucherMoney?>?>

    @Query("DELETE FROM MoneyVoucher")
    suspend fun deleteAll()
}
