/*
 * Wraps VoucherListVM.fetchMoreBonus as a no-argument callback for the bonus section.
 */
package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import kotlin.Unit

internal class FetchMoreBonusAction(
    private val viewModel: VoucherListVM
) : () -> Unit {
    override fun invoke() {
        viewModel.fetchMoreBonus()
    }
}
