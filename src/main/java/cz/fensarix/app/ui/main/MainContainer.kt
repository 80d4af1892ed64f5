/*
 * Hosts the main screen: a Scaffold whose bottom bar is drawn by Bottom and whose content is a
 * nested NavHost built by mainContainerGraph, which receives the view models fetched here so every
 * destination shares them. Tab requests sent through the bottomNavAction channel are handed to
 * mainContainerBottomNavCollect. A Coupons dialog request from HomeVM moves to the profile tab and
 * reopens the dialog in UserVM. The navigate extensions set the back-stack rules for the home,
 * profile and stores tabs.
 */
package cz.fensarix.app.ui.main

import androidx.compose.foundation.layout.padding
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import androidx.navigation.PopUpToBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import org.koin.androidx.compose.getViewModel
import cz.fensarix.app.tools.logEvent
import cz.fensarix.app.ui.navigateLogin
import cz.fensarix.app.tools.Ignored
import cz.fensarix.app.ui.main.home.HomeVM
import cz.fensarix.app.ui.main.promo.PromoVM
import cz.fensarix.app.ui.main.stores.StoresVM
import cz.fensarix.app.ui.main.user.UserVM
import cz.fensarix.app.ui.main.user.pages.userpages.vouchers.VoucherListVM
import cz.fensarix.app.ui.theme.black
import cz.fensarix.app.ui.theme.white
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.receiveAsFlow

@Composable
fun MainContainer(
    parentController: NavHostController,
    controller: NavHostController = rememberNavController(),
    homeViewModel: HomeVM,
    bottomNavAction: Channel<BottomNavDestinations>
) {
    // Fetched once at this level via Koin and passed into the graph, so the tab destinations share
    // these instances.
    val userVM: UserVM = getViewModel()
    val voucherListVM: VoucherListVM = getViewModel()
    val promoVM: PromoVM = getViewModel()
    val storesVM: StoresVM = getViewModel()

    // The State object itself is passed to the graph below, so destinations can read the login
    // flag as it changes.
    val isLoggedInState = userVM.isLoggedIn.collectAsState(false)
    val isLoggedIn by isLoggedInState
    val promoCount by promoVM.promoCount.collectAsState(0)
    val activeCouponsCount by userVM.activeCouponsCount.collectAsState(0)
    val userDialog by homeViewModel.userDialog.collectAsState()

    // A coupon code scanned by the camera screen is validated once and then cleared
    parentController.currentBackStackEntry?.savedStateHandle?.getStateFlow("CameraResult", "")
        ?.collectAsState()?.value
        ?.takeIf { it.isNotEmpty() }?.let { code ->
            userVM.validateNewCouponCode(code)
            // Setting the entry to null stops the same code from being validated again on the next
            // recomposition; the takeIf above skips the empty default.
            parentController.currentBackStackEntry?.savedStateHandle?.set("CameraResult", null)
        }

    val currentBackStackEntry by controller.currentBackStackEntryAsState()
    val currentDestination = currentBackStackEntry?.destination
    val currentRoute = currentDestination?.route

    // Keyed on Unit, so the channel is collected once for the composable's lifetime; collectLatest
    // cancels an unfinished handler when a newer destination arrives.
    LaunchedEffect(Unit) {
        bottomNavAction.receiveAsFlow().collectLatest {
            mainContainerBottomNavCollect(controller, it)
        }
    }

    // Runs again each time userDialog changes, but only the Coupons value acts: the profile tab is
    // opened first, then UserVM is asked to show its coupons dialog.
    LaunchedEffect(userDialog) {
        if (userDialog == UserVM.UserDialogs.Coupons) {
            homeViewModel.showUserDialog()
            controller.navigateProfile()
            userVM.showDialog(UserVM.UserDialogs.Coupons)
        } else Ignored
    }

    // The bottom padding from the Scaffold keeps NavHost content from lying under the navigation
    // bar.
    Scaffold(
        bottomBar = {
            Bottom(
                controller = controller,
                promoCount = promoCount,
                activeCouponsCount = activeCouponsCount,
                currentRoute = currentRoute,
                isLoggedIn = isLoggedIn,
                navigateLogin = { parentController.navigateLogin() }
            )
        }
    ) { paddingValues ->
        NavHost(
            navController = controller,
            startDestination = BottomNavDestinations.DestinationMainHome.route,
            modifier = Modifier.padding(bottom = paddingValues.calculateBottomPadding()),
            builder = {
                mainContainerGraph(
                    navGraphBuilder = this,
                    homeViewModel = homeViewModel,
                    isLoggedIn = isLoggedInState,
                    parentController = parentController,
                    controller = controller,
                    userViewModel = userVM,
                    voucherListViewModel = voucherListVM,
                    promoViewModel = promoVM,
                    storesVM = storesVM
                )
            })
    }
}

/**
 * There is no popUpTo or single-top option, so each call pushes a new Home entry onto the back
 * stack.
 */
fun NavHostController.navigateHome() {
    val routeName = MainRoutes.Home.route
    this.navigate(routeName)
    logEvent("screen_home")
}

fun NavHostController.navigateProfile() {
    val routeName = MainRoutes.User.route
    // Pops back to the graph's start destination, saving the state of the popped entries;
    // launchSingleTop avoids a second profile entry, and restoreState brings back a saved profile
    // state.
    this.navigate(routeName) {
        // If reading the graph throws IllegalStateException, the navigation still happens, but
        // launchSingleTop and restoreState are never set.
        try {
            this@navigateProfile.graph.startDestinationRoute?.let { route ->
                this.popUpTo(route) {
                    navigateProfilePopUpTo(this)
                }
            }
            launchSingleTop = true
            restoreState = true
        } catch (ignored: IllegalStateException) {
        }
    }
    logEvent("screen_my_account")
}


fun NavHostController.navigateStores() {
    val routeName = MainRoutes.Stores.route

    this.navigate(routeName) {
        // Pops up to the current route; if that route is the start destination it stays under
        // Stores, otherwise it is removed with its state saved, so Stores replaces it.
        this@navigateStores.currentDestination?.route?.let { route ->
            this.popUpTo(route) {
                navigateStoresPopUpTo(route, this@navigateStores, this)
            }
        }
    }
    logEvent("screen_stores")
}

private fun navigateProfilePopUpTo(popUpTo: PopUpToBuilder) {
    popUpTo.saveState = true
}

private fun navigateStoresPopUpTo(route: String, navController: NavHostController, popUpTo: PopUpToBuilder) {
    popUpTo.inclusive = route != navController.graph.startDestinationRoute
    popUpTo.saveState = true
}

@Composable
fun Bottom(
    controller: NavHostController,
    promoCount: Int,
    activeCouponsCount: Int,
    currentRoute: String?,
    isLoggedIn: Boolean,
    navigateLogin: () -> Unit
) {
    // One item is drawn for each MainRoutes entry, in declaration order.
    val items = MainRoutes.values()
    BottomNavigation(
        backgroundColor = black,
        contentColor = white,
    ) {
        items.forEach { screen ->
            val label = stringResource(screen.label)
            // An item is selected only when its route string equals currentRoute exactly; the
            // login flag and callback go to bottomItemClick, and labels show only on the selected
            // item.
            BottomNavigationItem(
                selected = currentRoute == screen.route,
                onClick = {
                    bottomItemClick(controller, screen, isLoggedIn, navigateLogin)
                          },
                icon = {
                    bottomItemIcon(screen, label, promoCount, activeCouponsCount)
                },
                label = { bottomItemLabel(label) },
                alwaysShowLabel = false,
                selectedContentColor = white,
                unselectedContentColor = white.copy(0.5F)
            )
        }
    }
}
