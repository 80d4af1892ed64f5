/*
 * Registers the five tab destinations on the given graph builder, each keyed by the route of its
 * MainRoutes object. The view models and both controllers are passed in from outside, and the
 * destination lambdas capture them. Switching between tabs goes through the inner controller,
 * while screens outside the tabs go through the outer one.
 */
package cz.fensarix.app.ui.main

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

import cz.fensarix.app.ui.main.home.HomeVM
import cz.fensarix.app.ui.main.more.MoreContainer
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
 * Builds the inner graph of the tabs. Profile edit, camera, children wizard and login
 * go through parentController.
 */
internal fun mainContainerGraph(
    navGraphBuilder: NavGraphBuilder,
    homeViewModel: HomeVM,
    isLoggedIn: State<Boolean>,
    parentController: NavHostController,
    controller: NavHostController,
    userViewModel: UserVM,
    voucherListViewModel: VoucherListVM,
    promoViewModel: PromoVM,
    storesVM: StoresVM,
) {
        // Home is the only destination given both controllers and the login state, and it hands
        // them all to homeDestination.
        navGraphBuilder.composable(MainRoutes.Home.route) {
            homeDestination(
                homeViewModel,
                isLoggedIn,
                parentController,
                controller,
            )
        }
        // Both profile-edit callbacks open the same screen; the children variant differs only by
        // passing true.
        navGraphBuilder.composable(MainRoutes.User.route) {
            UserContainer(
                viewModel = userViewModel,
                voucherListViewModel = voucherListViewModel,
                navigateHome = { controller.navigateHome() },
                navigateProfileEdit = { parentController.navigateProfileEdit() },
                navigateChildrenInProfileEdit = { parentController.navigateProfileEdit(true) },
                scanQRCoupon = { parentController.navigateCameraCoupon() },
                navigateChildren = { parentController.navigateChildrenWizard(it) }
            )
        }
        navGraphBuilder.composable(MainRoutes.Promo.route) {
            // The key is constant, so the fetch runs when this destination enters composition, not
            // on every recomposition.
            LaunchedEffect("FetchPromos") {
                promoViewModel.fetchPromo()
            }
            // Reading through the delegate subscribes this destination to isLoggedIn, so
            // PromoContainer recomposes with the new value when login state changes.
            val loggedIn by isLoggedIn
            PromoContainer(
                promoViewModel,
                controller,
                loggedIn,
            ) {
                // clearBackStack = false keeps the current entries, so going back from login can
                // return to the promotions tab.
                parentController.navigateLogin(clearBackStack = false)
            }
        }
        // Stores only needs its view model, and More needs no arguments at all.
        navGraphBuilder.composable(MainRoutes.Stores.route) {
            StoresContainer(storesVM)
        }
        navGraphBuilder.composable(MainRoutes.More.route) {
            MoreContainer()
        }
}
