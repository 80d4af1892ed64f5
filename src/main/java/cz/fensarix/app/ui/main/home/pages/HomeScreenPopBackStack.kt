/*
 * Wraps a pop of the navigation back stack as a callback with no arguments.
 */
package cz.fensarix.app.ui.main.home.pages

import androidx.navigation.NavHostController

internal class HomeScreenPopBackStack(private val controller: NavHostController) : () -> Unit {
    override fun invoke() {
        // The Boolean result is dropped.
        controller.popBackStack()
    }
}
