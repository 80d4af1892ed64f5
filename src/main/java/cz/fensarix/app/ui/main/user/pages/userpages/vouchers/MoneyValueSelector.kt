/*
 * Maps a money voucher to one display string joining its value and currency.
 */
package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import cz.fensarix.app.data.db.entity.VoucherMoney

internal object MoneyValueSelector : (VoucherMoney) -> String {
    override fun invoke(voucher: VoucherMoney): String {
        // Value 250 with currency "EUR" gives "250 EUR", with a single space between them.
        return "${voucher.value} ${voucher.currency}"
    }
}
