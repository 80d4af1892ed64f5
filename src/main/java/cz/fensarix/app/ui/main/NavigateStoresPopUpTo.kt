package cz.fensarix.app.ui.main

import androidx.navigation.NavHostController
import androidx.navigation.PopUpToBuilder

private class NavigateStoresPopUpTo(
    private val route: String,
    private val navController: NavHostController,
) : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        // The graph's start destination is kept. Any other route is popped along with everything
        // above it.
        popUpTo.inclusive = route != navController.graph.startDestinationRoute
        popUpTo.saveState = true
    }
}
