/*
 * Hosts a nested promo graph that starts at the list route; the list pushes the detail route, and
 * the detail either pops back or navigates to stores.
 */
package cz.fensarix.app.ui.main.promo

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import cz.fensarix.app.ui.main.navigateStores

@Composable
fun PromoContainer(viewModel : PromoVM, parentController: NavHostController, isLoggedIn : Boolean, navigateLogin : () -> Unit) {
    val controller = rememberNavController()
    NavHost(navController = controller, startDestination = PromoList) {
        composable(PromoList) { PromoListScreen(viewModel, isLoggedIn = isLoggedIn, { controller.navigateDetail() }, navigateLogin) }
        // Stores navigation goes through parentController, not the nested controller, while back
        // pops only the nested stack.
        composable(PromoDetail) { PromoDetailScreen(viewModel, { parentController.navigateStores() }) { controller.popBackStack() } }
    }
}

private const val PromoList = "list"
private const val PromoDetail = "detail"

private fun NavHostController.navigateDetail() = navigate(PromoDetail)
