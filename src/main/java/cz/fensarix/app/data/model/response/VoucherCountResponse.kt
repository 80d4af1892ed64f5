package cz.fensarix.app.data.model.response

import kotlinx.serialization.Serializable

/**
 * Every count may be absent: coupons null, bonus 2, money 3 gives total 5; all null gives 0.
 */
@Serializable
data class VoucherCountResponse(
    val coupons: Int?,
    val bonusVouchersCount: Int?,
    val moneyVouchersCount: Int?
) {
    // The coupon count wins when present; otherwise bonus and money vouchers are summed.
    val total: Int
        get() = coupons ?: ((bonusVouchersCount ?: 0) + (moneyVouchersCount ?: 0))
}
