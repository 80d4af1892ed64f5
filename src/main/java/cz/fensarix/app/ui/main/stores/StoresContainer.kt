/*
 * Shows stores in a two-screen navigation graph, a list and a detail; the detail screen reads the
 * store kept in the view model's detail state.
 */
package cz.fensarix.app.ui.main.stores

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import cz.fensarix.app.tools.logEvent

@Composable
fun StoresContainer(viewModel: StoresVM) {
    val navController = rememberNavController()
    // Collected above the graph so the detail destination always gets the latest value, which is
    // null until a store is set.
    val store by viewModel.storeDetail.collectAsState()

    NavHost(navController = navController, startDestination = StoreList) {
        composable(StoreList) {
            StoresListScreen(viewModel, navigateDetail = { navController.navigateDetail() })
        }
        composable(StoreDetail) {
            StoreDetailScreen(popBack = { navController.popBackStack() }, store = store)
        }
    }
}

/**
 * Navigates first, then logs the detail screen event.
 */
private fun NavHostController.navigateDetail() {
    navigate(StoreDetail)
    logEvent("screen_store_detail")
}

/**
 * Route names; each destination and each navigate call must use these same strings.
 */
private const val StoreList = "list"
private const val StoreDetail = "detail"
