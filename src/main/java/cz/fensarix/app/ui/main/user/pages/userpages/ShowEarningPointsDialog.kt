package cz.fensarix.app.ui.main.user.pages.userpages

import cz.fensarix.app.ui.main.user.UserVM

/**
 * Invoking this only asks the view model to show the EarningPoints dialog.
 */
internal class ShowEarningPointsDialog(private val viewModel: UserVM) : () -> Unit {
  override fun invoke() {
    viewModel.showDialog(UserVM.UserDialogs.EarningPoints)
  }
}
