package cz.fensarix.app.ui.main

import androidx.navigation.NavHostController
import cz.fensarix.app.ui.navigateProfileEdit

internal class ProfileEditAction(private val parentController: NavHostController) : () -> Unit {

    override fun invoke() {
        // Opens profile editing on the parent controller, as login does.
        parentController.navigateProfileEdit()
    }
}
