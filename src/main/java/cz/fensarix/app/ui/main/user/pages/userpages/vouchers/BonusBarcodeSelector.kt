package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import cz.fensarix.app.data.db.entity.VoucherBonus

internal object BonusBarcodeSelector : (VoucherBonus) -> String {
    /**
     * Counterpart of MoneyBarcodeSelector; passes the barcode through unchanged.
     */
    override fun invoke(voucherListSection: VoucherBonus): String {
        return voucherListSection.barcode
    }
}
