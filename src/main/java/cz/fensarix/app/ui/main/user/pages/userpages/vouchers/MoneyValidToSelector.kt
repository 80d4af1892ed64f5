/*
 * Maps a money voucher to its validTo string, the money section's date selector.
 */
package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import cz.fensarix.app.data.db.entity.VoucherMoney

internal object MoneyValidToSelector : (VoucherMoney) -> String {
    override fun invoke(voucher: VoucherMoney): String {
        return voucher.validTo
    }
}
