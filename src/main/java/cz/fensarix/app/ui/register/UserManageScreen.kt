/*
 * Hosts a nested navigation graph for managing or registering a user. It starts at the edit screen
 * and can move on to welcome, registration-done and store-picker destinations. The extension
 * functions below drive moves inside this nested controller, while leaving for the main flow goes
 * through `parentController`.
 */
package cz.fensarix.app.ui.register

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import cz.fensarix.app.tools.clearBackStack
import cz.fensarix.app.ui.main.stores.StoresListScreen
import cz.fensarix.app.ui.main.stores.StoresVM
import cz.fensarix.app.ui.navigateMain
import kotlinx.coroutines.launch
import org.koin.androidx.compose.getViewModel

@Composable
fun UserManageScreen(
    parentController: NavHostController,
    isRegistration: Boolean,
    scrollToChildren: Boolean
) {
    // Resolved here at screen level and passed into the picker destination rather than being
    // obtained inside it.
    val storesVM = getViewModel<StoresVM>()
    val controller = rememberNavController()
    // Coroutines launched from the picker use this scope, so they are cancelled when
    // `UserManageScreen` leaves composition.
    val scope = rememberCoroutineScope()
    NavHost(
        navController = controller,
        startDestination = UserManageRoute.EditUser.route,
        modifier = Modifier
            .fillMaxHeight()
            .background(MaterialTheme.colors.background)
    ) {
        composable(UserManageRoute.EditUser.route) {
            EditUserScreen(
                parentController = parentController,
                controller = controller,
                isRegistration = isRegistration,
                scrollToChildren = scrollToChildren
            )
        }
        composable(UserManageRoute.WelcomeNewUser.route) {
            WelcomeScreen(parentController, controller)
        }
        composable(UserManageRoute.RegistrationDone.route) {
            RegistrationDoneScreen(parentController, controller)
        }
        composable(UserManageRoute.SelectStore.route) {
            StoresListScreen(
                viewModel = storesVM,
                isPickerMode = true,
                onIconClick = { controller.popBackStack() },
                navigateDetail = { store ->
                    scope.launch {
                        // `navigateMain()` runs for each value the flow emits, not once after the
                        // flow completes, so a flow that emits nothing leaves the user on the
                        // picker.
                        storesVM.logStoreRegistration(store).collect {
                            parentController.navigateMain()
                        }
                    }
                }
            )
        }
    }
}

fun NavHostController.navigateAfterRegistration() {
    navigate(UserManageRoute.WelcomeNewUser.route) {
        clearBackStack()
    }
}

fun NavHostController.navigateAfterWelcome() {
    navigate(UserManageRoute.RegistrationDone.route) {
        clearBackStack()
    }
}

fun NavHostController.navigateToStoresPick() {
    // Unlike the registration steps, this pushes onto the existing stack, so `popBackStack()` from
    // the picker's icon returns to the screen that opened it.
    navigate(UserManageRoute.SelectStore.route)
}

/**
 * Passes through `popBackStack`'s result, which is false when nothing could be popped.
 */
fun NavHostController.navigateAfterRegDone(): Boolean = popBackStack()
