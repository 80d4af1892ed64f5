/*
 * Defines the fixed set of bottom-navigation tabs, each pairing a drawable icon and a string label
 * resource with a route taken from BottomNavDestinations. Because the class is sealed, these five
 * objects are its only cases.
 */
package cz.fensarix.app.ui.main

import cz.fensarix.app.R

/**
 * icon and label hold Android resource IDs, not the resources themselves.
 */
sealed class MainRoutes(
    val icon: Int,
    val route: String,
    val label: Int,
) {
    object Home : MainRoutes(
        icon = R.drawable.ic_home,
        route = BottomNavDestinations.DestinationMainHome.route,
        label = R.string.marks_and_spencer,
    )

    object Promo : MainRoutes(
        icon = R.drawable.ic_discount,
        route = BottomNavDestinations.DestinationMainPromo.route,
        label = R.string.tab_promotions,
    )

    object Stores : MainRoutes(
        icon = R.drawable.ic_place,
        route = BottomNavDestinations.DestinationMainStores.route,
        label = R.string.shops,
    )

    object User : MainRoutes(
        icon = R.drawable.ic_user,
        route = BottomNavDestinations.DestinationMainUser.route,
        label = R.string.my_account,
    )

    object More : MainRoutes(
        icon = R.drawable.ic_more,
        route = BottomNavDestinations.DestinationMainMore.route,
        label = R.string.more,
    )

    companion object {
        /**
         * Builds a new list on each call, ordered Home, User, Promo, Stores, More, which differs
         * from declaration order. A new tab object must also be added here to be listed.
         */
        fun values(): List<MainRoutes> = listOf(Home, User, Promo, Stores, More)
    }
}
