package cz.fensarix.app.ui.main

import androidx.navigation.NavHostController

internal class MainContainerRouteNavigator(
    private val controller: NavHostController,
) : suspend (BottomNavDestinations?) -> Unit {

    override suspend fun invoke(destinations: BottomNavDestinations?) {
        // A null destination or null route leaves navigation unchanged.
        destinations?.route?.let { controller.navigate(it) }
    }
}
