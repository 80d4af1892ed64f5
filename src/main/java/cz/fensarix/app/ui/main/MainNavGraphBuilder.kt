package cz.fensarix.app.ui.main

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

import cz.fensarix.app.ui.main.home.HomeVM
import cz.fensarix.app.ui.main.promo.PromoContainer
import cz.fensarix.app.ui.main.promo.PromoVM
import cz.fensarix.app.ui.main.stores.StoresContainer
import cz.fensarix.app.ui.main.stores.StoresVM
import cz.fensarix.app.ui.main.user.UserContainer
import cz.fensarix.app.ui.main.user.UserVM
import cz.fensarix.app.ui.main.user.pages.userpages.vouchers.VoucherListVM
import cz.fensarix.app.ui.navigateCameraCoupon
import cz.fensarix.app.ui.navigateChildrenWizard
import cz.fensarix.app.ui.navigateLogin
import cz.fensarix.app.ui.navigateProfileEdit

/**
 * Builds the inner graph and is passed wherever a NavGraphBuilder lambda is expected. Terms and
 * conditions opens on the inner controller. FAQ, profile edit, camera, children wizard and login
 * go through parentController.
 */
private class MainNavGraphBuilder(
    private val homeViewModel: HomeVM,
    private val isLoggedIn: State<Boolean>,
    private val parentController: NavHostController,
    private val controller: NavHostController,
    private val userViewModel: UserVM,
    private val voucherListViewModel: VoucherListVM,
    private val promoViewModel: PromoVM,
    private val storesVM: StoresVM,
) : (NavGraphBuilder) -> Unit {
    override fun invoke(navHost: NavGraphBuilder) {
        navHost.composable(MainRoutes.Home.route) {
            homeDestination(
                homeViewModel,
                isLoggedIn,
                parentController,
                controller,
            )
        }
        navHost.composable(MainRoutes.User.route) {
            UserContainer(
                userViewModel = userViewModel,
                voucherListViewModel = voucherListViewModel,
                navigateTermsAndCond = { controller.navigate(BottomNavDestinations.DestinationCatalogTermsAndCond.route) },
                navigateFaq = { parentController.navigate(Screen.Faq) },
                navigateEditProfile = { parentController.navigateProfileEdit(true) },
                navigateCamera = { parentController.navigateCameraCoupon() },
                navigateChildren = { parentController.navigateChildrenWizard(it) }
            )
        }
        navHost.composable(MainRoutes.Promo.route) {
            // The constant key runs fetchPromo once each time this destination enters composition,
            // not on every recomposition.
            LaunchedEffect("FetchPromos") {
                promoViewModel.fetchPromo()
            }
            // Reading the State here makes the Promo screen recompose when the login state
            // changes.
            val loggedIn by isLoggedIn
            PromoContainer(
                promoViewModel,
                controller,
                loggedIn,
            ) {
                // Keeps the back stack, so leaving login returns to Promo.
                parentController.navigateLogin(clearBackStack = false)
            }
        }
        navHost.composable(MainRoutes.Stores.route) {
            StoresContainer(storesVM)
        }
        navHost.composable(MainRoutes.More.route) {
            MoreContainer()
        }
    }
}
