/*
 * Navigates the controller to the destination's route, and does nothing when the destination or
 * its route is null.
 */
package cz.fensarix.app.ui.main

import androidx.navigation.NavHostController

internal suspend fun mainContainerBottomNavCollect(
    controller: NavHostController,
    destination: BottomNavDestinations?,
) {
        destination?.route?.let { controller.navigate(it) }
}
