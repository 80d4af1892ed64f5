/*
 * Maps a money voucher to the status returned by its status() method, for the money section.
 */
package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import cz.fensarix.app.data.db.entity.VoucherMoney
import cz.fensarix.app.data.db.entity.VoucherStatus

internal object MoneyStatusSelector : (VoucherMoney) -> VoucherStatus {
    override fun invoke(voucher: VoucherMoney): VoucherStatus {
        return voucher.status()
    }
}
