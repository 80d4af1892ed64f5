/*
 * Connects the home screen to two navigation levels by passing HomeScreenContainer the current
 * login flag and three callbacks: the children wizard and login open on the parent controller, and
 * stores open on the inner controller.
 */
package cz.fensarix.app.ui.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import cz.fensarix.app.ui.children.ChildrenRoutes
import cz.fensarix.app.ui.main.home.HomeScreenContainer
import cz.fensarix.app.ui.main.home.HomeVM
import cz.fensarix.app.ui.navigateChildrenWizard
import cz.fensarix.app.ui.navigateLogin

@Composable
internal fun homeDestination(
    homeViewModel: HomeVM,
    isLoggedIn: State<Boolean>,
    parentController: NavHostController,
    controller: NavHostController
) {
        // Reading isLoggedIn.value here recomposes this call whenever the login state changes.
        HomeScreenContainer(
            homeViewModel,
            isLoggedIn.value,
            { parentController.navigateChildrenWizard(ChildrenRoutes.ActivateChildren) },
            { controller.navigateStores() },
            { 
                // Home is navigated on the inner controller first, then login opens on the outer
                // one.
                controller.navigateHome()
                parentController.navigateLogin()
            }
        )
}
