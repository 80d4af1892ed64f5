package cz.fensarix.app.ui.main.user.pages

import cz.fensarix.app.ui.main.user.UserVM

suspend fun logoutAndNavigateHome(viewModel: UserVM, navigateHome: () -> Unit) {
	// Navigates home for each logout emission; an empty flow never navigates.
	viewModel.logout().collect(NavigateHomeCollector(navigateHome))
}
