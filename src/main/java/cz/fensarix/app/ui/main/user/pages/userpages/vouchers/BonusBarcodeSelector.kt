/*
 * Maps a bonus voucher to its barcode string, as a stateless function object.
 */
package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import cz.fensarix.app.data.db.entity.VoucherBonus

internal object BonusBarcodeSelector : (VoucherBonus) -> String {
    override fun invoke(voucher: VoucherBonus): String {
        return voucher.barcode
    }
}
