/*
 * Maps a bonus voucher to its dateTo string, the bonus section's date selector.
 */
package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import cz.fensarix.app.data.db.entity.VoucherBonus

internal object BonusDateToSelector : (VoucherBonus) -> String {
    override fun invoke(voucher: VoucherBonus): String {
        return voucher.dateTo
    }
}
