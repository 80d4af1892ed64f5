/*
 * Chooses which user-section screen to show for a pager page index by mapping that index onto the
 * UserTabs enum order. Each screen receives the shared UserVM, callbacks or NavHostController it
 * needs.
 */
package cz.fensarix.app.ui.main.user.pages

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.google.accompanist.pager.PagerScope
import cz.fensarix.app.ui.children.ChildrenRoutes
import cz.fensarix.app.ui.main.user.UserVM
import cz.fensarix.app.ui.main.user.navigateVoucher
import cz.fensarix.app.ui.main.user.pages.userpages.CardScreen
import cz.fensarix.app.ui.main.user.pages.userpages.purchases.PurchaseListScreen
import cz.fensarix.app.ui.main.user.pages.userpages.vouchers.VoucherListScreen
import cz.fensarix.app.ui.main.user.pages.userpages.vouchers.VoucherListVM

@Composable
fun PagerScope.UserTabContent(
	page: Int,
	viewModel: UserVM,
	scanQRCoupon: () -> Unit,
	navigateChildren: (ChildrenRoutes) -> Unit,
	navigateChildrenInProfileEdit: () -> Unit,
	voucherListViewModel: VoucherListVM,
	controller: NavHostController,
) {
	// The page index must lie between zero and the enum's size minus one, or values()[page]
	// throws; pages follow the enum's declaration order.
	when (UserTabs.values()[page]) {
		UserTabs.Card -> CardScreen(
			viewModel,
			scanQRCoupon,
			navigateChildren,
			navigateChildrenInProfileEdit,
		)
		// Bonus and money vouchers are handled the same way: the chosen voucher is stored in
		// UserVM before navigateVoucher runs.
		UserTabs.Coupons -> VoucherListScreen(
			viewModel = voucherListViewModel,
			onVoucherBonus = {
				viewModel.setVoucherDetail(it)
				controller.navigateVoucher()
			},
			onVoucherMoney = {
				viewModel.setVoucherDetail(it)
				controller.navigateVoucher()
			},
		)
		UserTabs.Bills -> PurchaseListScreen(viewModel, controller)
		else -> {}
	}
}
