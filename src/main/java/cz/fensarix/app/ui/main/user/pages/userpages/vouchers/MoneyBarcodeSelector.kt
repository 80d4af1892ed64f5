/*
 * Maps a money voucher to its barcode string, as a stateless function object.
 */
package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import cz.fensarix.app.data.db.entity.VoucherMoney

internal object MoneyBarcodeSelector : (VoucherMoney) -> String {
    override fun invoke(voucher: VoucherMoney): String {
        return voucher.barcode
    }
}
