package cz.fensarix.app.ui.main.home.pages

import cz.fensarix.app.ui.main.home.HomeVM

internal class HomeScreenShowCardDialog(private val viewModel: HomeVM) : () -> Unit {
    override fun invoke() {
        // Creates a new Card instance on every call instead of reusing one.
        viewModel.showDialog(HomeVM.HomeDialogs.Card())
    }
}
