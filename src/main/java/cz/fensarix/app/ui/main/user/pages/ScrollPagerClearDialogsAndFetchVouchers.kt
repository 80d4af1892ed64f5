package cz.fensarix.app.ui.main.user.pages

import com.google.accompanist.pager.PagerState
import cz.fensarix.app.ui.main.user.UserVM
import cz.fensarix.app.ui.main.user.pages.userpages.vouchers.VoucherListVM

suspend fun scrollPagerClearDialogsAndFetchVouchers(
	pagerState: PagerState,
	viewModel: UserVM,
	voucherListViewModel: VoucherListVM,
) {
	// Each step waits for the previous one; if the scroll is cancelled, the later steps are
	// skipped.
	pagerState.animateScrollToPage(1)
	viewModel.clearDialogs()
	voucherListViewModel.fetchVouchersInitial()
}
