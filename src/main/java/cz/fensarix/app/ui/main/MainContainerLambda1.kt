package cz.fensarix.app.ui.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import cz.fensarix.app.ui.main.more.MoreContainer

/**
 * Ignores the back stack entry and always shows MoreContainer.
 */
internal val mainContainerLambda1: @Composable (NavBackStackEntry) -> Unit = {
    MoreContainer()
}
