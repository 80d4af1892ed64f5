/*
 * Handles a tap on a bottom bar item by navigating to its route, logging a screen event for the
 * five known items, and, if the account item is tapped while signed out, popping that screen again
 * and starting the login flow instead.
 */
package cz.fensarix.app.ui.main

import androidx.navigation.NavHostController
import cz.fensarix.app.tools.logEvent

internal fun bottomItemClick(
    controller: NavHostController,
    item: MainRoutes,
    isLoggedIn: Boolean,
    navigateLogin: () -> Unit
) {
        // Popping up to the graph's start destination with saveState keeps one tab above the start
        // and saves the state of the popped tabs, and launchSingleTop stops a repeated tap from
        // stacking a second copy.
        controller.navigate(item.route) {
            controller.graph.startDestinationRoute?.let { screenRoute ->
                popUpTo(screenRoute) {
                    saveState = true
                }
            }
            launchSingleTop = true
        }
        when (item) {
            MainRoutes.Home -> logEvent("screen_home")
            MainRoutes.More -> logEvent("screen_more_overview")
            MainRoutes.Promo -> logEvent("screen_offers")
            MainRoutes.Stores -> logEvent("screen_stores")
            MainRoutes.User -> logEvent("screen_my_account")
            else -> {}
        }
        // The account tab requires a signed-in user, otherwise the login flow is shown instead
        if (item.route == BottomNavDestinations.DestinationMainUser.route && !isLoggedIn) {
            controller.popBackStack()
            navigateLogin()
        }
}
