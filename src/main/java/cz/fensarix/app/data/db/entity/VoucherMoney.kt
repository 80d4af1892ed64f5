/*
 * Room entity for one money voucher in table MoneyVoucher, with amounts, dates and status all kept
 * as raw strings. The one-letter status code drives both isActive and status(), which maps it to a
 * VoucherStatus for display.
 */
package cz.fensarix.app.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The id defaults to 0, so Room assigns a fresh key when the row is inserted.
 */
@Entity(tableName = "MoneyVoucher")
data class VoucherMoney(
    @ColumnInfo(name = "barcode") val barcode: String,
    @ColumnInfo(name = "credit") val credit: String,
    @ColumnInfo(name = "value") val value: String,
    @ColumnInfo(name = "currency") val currency: String,
    @ColumnInfo(name = "valid_from") val validFrom: String,
    @ColumnInfo(name = "valid_to") val validTo: String,
    @ColumnInfo(name = "status") val status: String,
    @ColumnInfo(name = "voucher_type") val voucherType: String?,
    @ColumnInfo(name = "brochure_url") val brochureUrl: String?,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
) {
    fun isActive() = status == StatusActive
    /**
     * Only "E" and "R" get their own statuses. Every other code, blank or unknown included, gives
     * Cancelled.
     */
    fun status() = when (status) {
        StatusExpired -> VoucherStatus.Expired
        StatusApplied -> VoucherStatus.Applied
        else -> VoucherStatus.Cancelled
    }

    // Value followed by the currency
    fun display() = "$value $currency"

    companion object {
        private const val StatusExpired = "E"
        private const val StatusApplied = "R"
        private const val StatusActive = "A"
    }
}
