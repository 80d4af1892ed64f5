/*
 * Wraps VoucherListVM.fetchMoreMoney as a no-argument callback for the money section.
 */
package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import kotlin.Unit

internal class FetchMoreMoneyAction(
    private val viewModel: VoucherListVM
) : () -> Unit {
    override fun invoke() {
        viewModel.fetchMoreMoney()
    }
}
