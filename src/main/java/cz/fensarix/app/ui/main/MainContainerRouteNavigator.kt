package cz.fensarix.app.ui.main

import androidx.navigation.NavHostController

internal suspend fun mainContainerBottomNavCollect(
    controller: NavHostController,
    destinations: BottomNavDestinations?,
) {
        // A null destination or null route leaves navigation unchanged.
        destinations?.route?.let { controller.navigate(it) }
}
