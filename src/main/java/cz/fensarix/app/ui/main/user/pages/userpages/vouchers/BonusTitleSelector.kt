/*
 * Maps a bonus voucher to its title, the bonus section's first selector.
 */
package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import cz.fensarix.app.data.db.entity.VoucherBonus

internal object BonusTitleSelector : (VoucherBonus) -> String {
    override fun invoke(voucher: VoucherBonus): String {
        return voucher.title
    }
}
