package cz.fensarix.app.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "BonusVoucher")
data class VoucherBonus(
    val title: String,
    val conditions: String,
    val barcode: String,
    @ColumnInfo(name = "date_from") val dateFrom: String,
    @ColumnInfo(name = "date_to") val dateTo: String,
    val status: String,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
) {
    val isActive: Boolean
        get() = status == StatusActive

    /**
     * Any code other than expired or applied maps to Cancelled, the active code included, so an
     * active voucher is told apart only by isActive.
     */
    fun status(): VoucherStatus = when (status) {
        StatusExpired -> VoucherStatus.Expired
        StatusApplied -> VoucherStatus.Applied
        else -> VoucherStatus.Cancelled
    }

    companion object {
        private const val StatusActive = "A"
        private const val StatusApplied = "R"
        private const val StatusExpired = "E"
    }
}
