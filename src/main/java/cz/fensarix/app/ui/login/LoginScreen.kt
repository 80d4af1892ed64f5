/*
 * Renders a sign-in form that takes a card number, first name and last name, and sends the user on
 * to other screens. The three fields are remembered states that are passed both to Input for
 * editing and to the view model's attemptLogin when the sign-in button is pressed. The view
 * model's launchState drives BaseScreen, and its dialogs flow decides whether an error dialog is
 * shown. Results from other screens arrive through the current back stack entry's
 * savedStateHandle: a scanned code under "CameraResult" fills the card field, and a true
 * "RegisterResult" opens the main screen.
 */
package cz.fensarix.app.ui.login

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDecoration
import androidx.navigation.NavHostController
import cz.fensarix.app.R
import cz.fensarix.app.tools.CameraPermissionHandler
import cz.fensarix.app.tools.capitalized
import cz.fensarix.app.ui.base.AppBar
import cz.fensarix.app.ui.base.BaseScreen
import cz.fensarix.app.ui.base.Input
import cz.fensarix.app.ui.base.OutlineButton
import cz.fensarix.app.ui.base.TextButtonBottomLine
import cz.fensarix.app.ui.dialog.MSDialog
import cz.fensarix.app.ui.main.more.MoreRoutes
import cz.fensarix.app.ui.navigateCameraLogin
import cz.fensarix.app.ui.navigateForgotten
import cz.fensarix.app.ui.navigateMain
import cz.fensarix.app.ui.navigateRegistration
import cz.fensarix.app.ui.theme.grey
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textS
import cz.fensarix.app.ui.theme.titleL
import kotlinx.coroutines.launch
import org.koin.androidx.compose.getViewModel

/**
 * vm is resolved through Koin's getViewModel unless a caller supplies one; cameFromWalkthrough
 * decides whether login hands a result back to the previous screen or navigates to main.
 */
@Composable
internal fun LoginScreen(
    vm: LoginVM = getViewModel(),
    parentController: NavHostController,
    cameFromWalkthrough: Boolean
) {

    val launchState = vm.launchState.collectAsState()
    val dialogs = vm.dialogs.collectAsState()

    // Each field holds its text paired with a Boolean flag, starting as an empty string and false.
    // The same State objects go to Input and to attemptLogin, so both work on one value.
    val cardNumber = remember { mutableStateOf("" to false) }
    val firstName = remember { mutableStateOf("" to false) }
    val lastName = remember { mutableStateOf("" to false) }

    // The block given to CameraPermissionHandler navigates to the camera login screen; the value
    // it returns is invoked from the scan button below.
    val startCameraScreen = CameraPermissionHandler {
        parentController.navigateCameraLogin()
    }

    // Receive scanned barcode result and put it into TextField
    val barcodeResult =
        parentController.currentBackStackEntry?.savedStateHandle?.getStateFlow(
            "CameraResult",
            ""
        )
            ?.collectAsState()
    // An empty string is both the default and the value written back after use, so takeIf skips
    // it. For example, a scan of "123" sets the card field to ("123", false), which also resets
    // the flag from any earlier typing.
    barcodeResult?.value?.takeIf { it.isNotEmpty() }?.apply {
        cardNumber.value = Pair(this, false)
        // Taken once, so a later recomposition keeps what the user types over it.
        parentController.currentBackStackEntry?.savedStateHandle?.set("CameraResult", "")
    }
    // Receive success result from register screen to enter to the app
    val registerSuccessResult =
        parentController.currentBackStackEntry?.savedStateHandle?.getStateFlow(
            "RegisterResult",
            false
        )?.collectAsState()
    // The default is false, so nothing happens until the registration screen stores true under
    // "RegisterResult" on this entry.
    registerSuccessResult?.value?.takeIf { it }?.apply {
        parentController.navigateMain()
    }
    // The scope is tied to this composition, so a login collection that is still running is
    // cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // BaseScreen receives the current launch state on every recomposition and wraps the whole
    // form.
    BaseScreen(launchState.value) {
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // The close icon only pops the back stack and does not write a result for the previous
            // screen.
            AppBar(
                stringResource(id = R.string.title_sign_in).capitalized,
                icon = Icons.Filled.Close,
                onIconClick = {
                    parentController.popBackStack()
                }
            )
            // verticalScroll is applied before fillMaxSize, so the form scrolls when its fields
            // and buttons are taller than the space available.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .fillMaxSize()
                    .padding(MaterialTheme.spacing.large)
            ) {
                Text(text = stringResource(R.string.sign_in_by_card), style = titleL)
                // The Box layers the scan button over the card input and anchors it to the bottom
                // end of that field.
                Box(contentAlignment = Alignment.TopStart) {
                    // The card field opens a numeric keyboard. Input decides when errorMessage is
                    // shown, based on the pair it is given.
                    Input(
                        cardNumber,
                        stringResource(R.string.your_card_number),
                        Modifier.padding(top = MaterialTheme.spacing.large),
                        keyboardType = KeyboardType.Number,
                        errorMessage = stringResource(R.string.error_field_required_card_no)
                    )
                    TextButton(
                        onClick = { startCameraScreen() },
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(bottom = MaterialTheme.spacing.small),
                        content = {
                            Text(
                                text = stringResource(R.string.scan_card),
                                textDecoration = TextDecoration.Underline,
                                style = textS,
                                color = grey
                            )
                        }
                    )
                }
                Input(
                    firstName,
                    stringResource(R.string.required_name_disabled),
                    Modifier.padding(top = MaterialTheme.spacing.large),
                    errorMessage = stringResource(R.string.error_field_required_name)
                )
                Input(
                    lastName,
                    stringResource(R.string.required_lastname_disabled),
                    Modifier.padding(top = MaterialTheme.spacing.large),
                    errorMessage = stringResource(R.string.error_field_required_lastname)
                )
                OutlineButton(
                    Modifier.padding(top = MaterialTheme.spacing.large),
                    label = stringResource(R.string.sign_in),
                    painterResource(R.drawable.ic_user)
                ) {
                    // Each value emitted by attemptLogin triggers the navigation below, not only
                    // the first. If the flow emits nothing, the user stays on this screen.
                    scope.launch {
                        vm.attemptLogin(
                            cardNumber,
                            firstName,
                            lastName
                        ).collect {
                            // In the walkthrough case, "LoginResultKey" is set on the previous
                            // entry before popping. Once the pop has happened,
                            // previousBackStackEntry no longer points at the screen being returned
                            // to.
                            if (cameFromWalkthrough) {
                                // navigate back *with* a result
                                parentController.previousBackStackEntry?.savedStateHandle?.set(
                                    "LoginResultKey",
                                    true
                                )
                                parentController.popBackStack()
                            } else {
                                // normal flow: go to Main
                                parentController.navigateMain()
                            }
                        }
                    }
                }
                Text(
                    text = stringResource(R.string.dont_have_card),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = MaterialTheme.spacing.extraLarge),
                    style = textS
                )

                // The colours are swapped here (onBackground as fill, background as text), which
                // sets sign-up apart from the sign-in button.
                OutlineButton(
                    Modifier.padding(top = MaterialTheme.spacing.extraSmall),
                    label = stringResource(R.string.sign_up),
                    backgroundColor = MaterialTheme.colors.onBackground,
                    color = MaterialTheme.colors.background
                ) {
                    parentController.navigateRegistration()
                }
                TextButton(
                    onClick = { parentController.navigateForgotten() },
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = MaterialTheme.spacing.extraLarge),
                    content = {
                        Text(
                            text = stringResource(R.string.forgotten_card),
                            textDecoration = TextDecoration.Underline,
                            style = textS,
                            color = grey
                        )
                    }
                )

                // Each link gets weight 1f, so terms and data protection split the row width
                // equally.
                Row(modifier = Modifier.padding(top = MaterialTheme.spacing.extraLarge), verticalAlignment = Alignment.Top) {
                    TextButtonBottomLine(
                        stringResource(R.string.terms),
                        grey,
                        { parentController.navigate(MoreRoutes.TermsConditions.route) },
                        Modifier.weight(1f)
                    )

                    TextButtonBottomLine(
                        stringResource(R.string.data_protection),
                        grey,
                        { parentController.navigate(MoreRoutes.PrivacyPolicy.route) },
                        Modifier.weight(1f)
                    )

                }
            }
        }
    }

    // Only the Custom dialog state draws anything; every other state renders no dialog. The title
    // is a string resource id, the message id is resolved only when it is non-null, and dismissing
    // calls vm.hideDialog.
    when (val dialog = dialogs.value) {
        is LoginVM.LoginDialogs.Custom -> {
            MSDialog(
                vm::hideDialog,
                confirmButton = stringResource(id = R.string.ok),
                title = stringResource(dialog.title),
                message = dialog.message?.let { stringResource(it) }
            )
        }
        else -> {}
    }
}
