/*
 * Wraps popBackStack on one controller as a no-argument function, so it can be passed as a () ->
 * Unit callback.
 */
package cz.fensarix.app.ui.main

import androidx.navigation.NavHostController

internal class PopBackAction(private val controller: NavHostController) : () -> Unit {

    override fun invoke() {
        controller.popBackStack()
    }
}
