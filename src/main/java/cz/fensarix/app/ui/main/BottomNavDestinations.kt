package cz.fensarix.app.ui.main

/**
 * BottomNav navigation graph destinations
 *
 * @property route Path to the route
 */
enum class BottomNavDestinations(val route: String) {
    /**
     * BottomNavDestinations -> Home screen
     */
    DestinationMainHome("home"),

    /**
     * BottomNavDestinations -> User screen
     */
    DestinationMainUser("user"),

    /**
     * BottomNavDestinations -> Promo screen
     */
    DestinationMainPromo("promo"),

    /**
     * BottomNavDestinations -> Stores screen
     */
    DestinationMainStores("stores"),

    /**
     * BottomNavDestinations -> More screen
     */
    DestinationMainMore("more")
}
