package cz.fensarix.app.ui.main.user.pages.userpages

import cz.fensarix.app.ui.main.user.UserVM

/**
 * A function object, so it can be passed wherever an () -> Unit callback is expected.
 */
internal class ShowPointsDialog(private val viewModel: UserVM) : () -> Unit {
  override fun invoke() {
    viewModel.showDialog(UserVM.UserDialogs.Points)
  }
}
