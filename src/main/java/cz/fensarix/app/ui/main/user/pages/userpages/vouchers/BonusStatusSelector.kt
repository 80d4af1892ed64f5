/*
 * Maps a bonus voucher to the status returned by its status() method, for the bonus section.
 */
package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import cz.fensarix.app.data.db.entity.VoucherBonus
import cz.fensarix.app.data.db.entity.VoucherStatus

internal object BonusStatusSelector : (VoucherBonus) -> VoucherStatus {
    override fun invoke(voucher: VoucherBonus): VoucherStatus {
        return voucher.status()
    }
}
