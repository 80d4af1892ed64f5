package cz.fensarix.app.ui.main.user.pages.userpages

import cz.fensarix.app.ui.main.user.UserVM

internal class ShowCardDialog(private val viewModel: UserVM) : () -> Unit {
  override fun invoke() {
    // Card is called with parentheses, unlike Points and EarningPoints, which are passed as they
    // are.
    viewModel.showDialog(UserVM.UserDialogs.Card())
  }
}
