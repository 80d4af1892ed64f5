package cz.fensarix.app.ui.main.user.pages

import com.google.accompanist.pager.PagerState
import cz.fensarix.app.ui.main.user.UserVM

suspend fun scrollPagerAndClearDialogs(pagerState: PagerState, viewModel: UserVM) {
	// The scroll suspends until its animation ends, so dialogs clear only afterwards.
	pagerState.animateScrollToPage(1)
	viewModel.clearDialogs()
}
