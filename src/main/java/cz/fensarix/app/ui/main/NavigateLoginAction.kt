package cz.fensarix.app.ui.main

import androidx.navigation.NavHostController
import cz.fensarix.app.ui.navigateLogin

internal class NavigateLoginAction(private val parentController: NavHostController) : () -> Unit {

    override fun invoke() {
        // Login opens on the parent controller, not the tab controller.
        parentController.navigateLogin()
    }
}
