/*
 * Builds the app's root Compose navigation graph and decides where the app starts. AppContainer
 * shows a logo until LoginVM's determineWhereToAfterStart emits, then creates a NavHost whose
 * start route is either the walkthrough or main. A second effect, keyed on deepLinkCount, turns an
 * incoming Actions value into navigation, a HomeVM dialog, or a message on a channel that
 * MainContainer receives to switch bottom tabs. A destination listener restyles the system bars on
 * each route change. The NavHostController extensions at the end fill route placeholders with real
 * values, and several of them also log an analytics event.
 */
package cz.fensarix.app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import cz.fensarix.app.R
import cz.fensarix.app.data.fcm.Actions
import cz.fensarix.app.tools.asActivity
import cz.fensarix.app.tools.clearBackStack
import cz.fensarix.app.tools.HandleShortcutManagement
import cz.fensarix.app.tools.Ignored
import cz.fensarix.app.tools.logEvent
import cz.fensarix.app.tools.setupActivityTwoToneBehavior
import cz.fensarix.app.tools.setupActivityUIBehavior
import cz.fensarix.app.ui.camera.CameraScreen
import cz.fensarix.app.ui.children.ChildrenContainerScreen
import cz.fensarix.app.ui.children.ChildrenRoutes
import cz.fensarix.app.ui.login.ForgottenScreen
import cz.fensarix.app.ui.login.LoginScreen
import cz.fensarix.app.ui.login.LoginVM
import cz.fensarix.app.ui.main.BottomNavDestinations
import cz.fensarix.app.ui.main.MainContainer
import cz.fensarix.app.ui.main.home.HomeVM
import cz.fensarix.app.ui.main.more.InfoPages
import cz.fensarix.app.ui.main.more.MoreRoutes
import cz.fensarix.app.ui.main.more.pages.TitleWebViewScreen
import cz.fensarix.app.ui.main.user.UserVM
import cz.fensarix.app.ui.register.UserManageScreen
import cz.fensarix.app.ui.theme.black
import cz.fensarix.app.ui.theme.white
import cz.fensarix.app.ui.walkthrough.WalkthroughScreen
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import org.koin.androidx.compose.getViewModel

/**
 * Only compared inside the destination listener below, where it selects the dark system-bar style.
 */
private const val DestinationSplash = "splash"
/**
 * These consts sit above the routes that use them: the compiler requires them initialized first.
 */
private const val ArgWalkthrough = "fromWalkthrough"
/**
 * Argument names. Each must match the braced placeholder in its route template exactly, because
 * the navigate helpers build URLs by replacing the text "{name}".
 */
private const val ArgScrollChildren = "scrollChildren"
private const val ArgRoute = "route"
private const val ArgLogin = "login"
/**
 * The walkthrough flag is a path segment, so navigateLogin(fromWalkthrough = true) produces
 * "login/true".
 */
private const val DestinationLogin = "login/{$ArgWalkthrough}"
private const val DestinationRegister = "register"
/**
 * For example, navigateProfileEdit() yields "profileEdit/false" and navigateProfileEdit(true)
 * yields "profileEdit/true".
 */
private const val DestinationProfileEdit = "profileEdit/{$ArgScrollChildren}"
private const val DestinationCameraLogin = "cameraLogin"
private const val DestinationCameraCoupon = "cameraCoupon"
private const val DestinationMain = "main"
private const val DestinationForgottenCard = "forgotten"
/**
 * The startup code fills this placeholder with "true" when LoginVM chooses the walkthrough.
 */
private const val DestinationWalkthrough = "walkthrough/{$ArgLogin}"
/**
 * The placeholder receives a ChildrenRoutes route string, which becomes the wizard's opening step.
 */
private const val DestinationChildrenWizard = "children/{$ArgRoute}"

@Composable
fun AppContainer(
    controller: NavHostController,
    viewModel: LoginVM = getViewModel(),
    extraAction: Actions?,
    deepLinkCount: Int
) {
    // This HomeVM instance is passed into MainContainer, so the dialogs requested by the action
    // effect go to the same view model the main screen gets.
    val homeVM = getViewModel<HomeVM>()
    // Channel() with no capacity is a rendezvous channel, so each send below suspends until
    // MainContainer receives. remember keeps one channel across recompositions.
    val bottomNavCommunicationChannel = remember { Channel<BottomNavDestinations>() }

    // Because deepLinkCount is part of the key, each new count cancels and restarts this effect
    // and replays extraAction. Recomposing with the same count does not re-run it. The effect
    // waits 250 ms before acting.
    LaunchedEffect("FCMActions&Deeplink$deepLinkCount") {
        delay(250)
        if (extraAction != null)
            when (extraAction) {
                // isLoggedIn.first() suspends for the first emitted login state. Sign-in and
                // sign-up act only when logged out. Coupon, card and account edits act only when
                // logged in. The QR scanner and the tab switches act either way.
                Actions.SIGN_IN -> if (!viewModel.isLoggedIn.first()) controller.navigateLogin()
                Actions.SIGN_UP -> if (!viewModel.isLoggedIn.first()) controller.navigateRegistration()
                Actions.QR_SCANNER -> controller.navigateCameraCoupon()
                Actions.COUPON -> if (viewModel.isLoggedIn.first()) homeVM.showUserDialog(UserVM.UserDialogs.Coupons)
                Actions.MS_CARD -> if (viewModel.isLoggedIn.first()) homeVM.showDialog(HomeVM.HomeDialogs.Card())
                Actions.EDIT_ACCOUNT -> if (viewModel.isLoggedIn.first()) controller.navigateProfileEdit()
                Actions.EDIT_ACCOUNT_CHILDREN -> if (viewModel.isLoggedIn.first()) controller.navigateProfileEdit(true)
                // This send waits until MainContainer takes the value. If the main screen is never
                // composed, the effect stays suspended until the key changes or the effect leaves
                // composition.
                Actions.PROMOTIONS -> bottomNavCommunicationChannel.send(BottomNavDestinations.DestinationMainPromo)
                Actions.HOME -> bottomNavCommunicationChannel.send(BottomNavDestinations.DestinationMainHome)
                else -> Ignored
            }
    }

    // Null means the start route is not known yet; it chooses between the logo and the NavHost.
    var startupDestination: String? by remember { mutableStateOf<String?>(null) }
    LaunchedEffect("StartPositionDetermination") {
        // collect keeps running, so every emission overwrites startupDestination and triggers
        // recomposition. Walkthrough maps to "walkthrough/true" and Main maps to "main".
        viewModel.determineWhereToAfterStart().collect {
            startupDestination = when (it) {
                LoginVM.StartEffect.Walkthrough -> DestinationWalkthrough.replace("{$ArgLogin}", "true")
                LoginVM.StartEffect.Main -> DestinationMain
            }
        }
    }

    // The listener below closes over these two values as they were read in the composition that
    // launched it, because its key never changes.
    val isDarkThemeEnabled = isSystemInDarkTheme()
    val activity = LocalContext.current.asActivity
    LaunchedEffect("NavigationListener") {
        // Navigation calls the listener at once for the current destination, if there is one, and
        // again on every change after that.
        controller.addOnDestinationChangedListener { _, destination, _ ->
            when (destination.route) {
                // On main, the status bar follows the theme, the navigation bar stays black, and
                // status icons are light-styled only in light theme.
                DestinationMain -> {
                    if (activity != null)
                        activity.setupActivityTwoToneBehavior(
                            status = if (isDarkThemeEnabled) black else white,
                            navigation = black,
                            isLightStatus = !isDarkThemeEnabled
                        )
                }

                else -> {
                    if (activity != null)
                        activity.setupActivityUIBehavior(
                            hasDarkUI = when (destination.route) {
                                // destination.route is the template rather than the filled URL, so
                                // "walkthrough/{login}" matches whatever value was passed. Splash
                                // and walkthrough always get the dark UI.
                                DestinationSplash,
                                DestinationWalkthrough -> true

                                else -> isDarkThemeEnabled
                            }
                        )
                }
            }
        }
    }

    // The initial value is false, so shortcut handling sees a logged-out user until isLoggedIn
    // first emits.
    val isLogged = viewModel.isLoggedIn.collectAsState(initial = false).value
    HandleShortcutManagement(isLogged)

    // Logo is shown until the start destination is known
    if (startupDestination == null)
        Box(
            modifier = Modifier
                .background(black)
                .fillMaxSize()
                .padding(80.dp),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_logo),
                contentDescription = "Logo"
            )
        }

    else
        startupDestination?.run {
            // Inside run, this is the non-null start route string.
            NavHost(
                navController = controller,
                startDestination = this
            ) {
                //Login
                composable(
                    DestinationLogin,
                    arguments = listOf(
                        navArgument(ArgWalkthrough) {
                            // The ?: false in the screen lambda covers a null arguments bundle;
                            // the default covers a missing value.
                            type = NavType.BoolType
                            defaultValue = false
                        }
                    )
                ) { LoginScreen(parentController = controller, cameFromWalkthrough = it.arguments?.getBoolean(ArgWalkthrough) ?: false) }
                //Register
                composable(DestinationRegister) { UserManageScreen(controller, isRegistration = true, scrollToChildren = false) }
                //ProfileEdit
                composable(
                    DestinationProfileEdit,
                    arguments = listOf(
                        navArgument(ArgScrollChildren) {
                            type = NavType.BoolType
                            defaultValue = false
                        }
                    )
                ) { UserManageScreen(controller, isRegistration = false, scrollToChildren = it.arguments?.getBoolean(ArgScrollChildren) ?: false) }
                //Walkthrough
                composable(DestinationWalkthrough) { WalkthroughScreen(controller) }
                //Camera reader
                composable(DestinationCameraLogin) { CameraScreen(parentController = controller) }
                // The coupon scanner reads QR codes only, with barcodes turned off and the QR
                // title. The login scanner uses CameraScreen's own defaults.
                composable(DestinationCameraCoupon) { CameraScreen(parentController = controller, title = R.string.qr_code_scan, barcode = false, qrcode = true) }
                //SuperCard
                composable(DestinationMain) { MainContainer(controller, homeViewModel = homeVM, bottomNavAction = bottomNavCommunicationChannel) }
                //Forgotten
                composable(DestinationForgottenCard) { ForgottenScreen(viewModel) { controller.popBackStack() } }
                //MoreScreens
                composable(MoreRoutes.TermsConditions.route) { TitleWebViewScreen(getViewModel(), InfoPages.TermsConditions, stringResource(R.string.terms_conditions_v2)) { controller.popBackStack() } }
                // Each info page gets its own view model from getViewModel and closes by popping
                // the back stack.
                composable(MoreRoutes.PrivacyPolicy.route) { TitleWebViewScreen(getViewModel(), InfoPages.PrivacyPolicy, stringResource(R.string.privacy_policy_v2)) { controller.popBackStack() } }
                //Children
                composable(
                    DestinationChildrenWizard,
                    arguments = listOf(
                        navArgument(ArgRoute) {
                            // This is a string argument, because its value is another route's
                            // name.
                            type = NavType.StringType
                            // If the route carries no value, the wizard opens on ActivateChildren.
                            defaultValue = ChildrenRoutes.ActivateChildren.route
                        }
                    )
                ) { ChildrenContainerScreen(it.arguments?.getString(ArgRoute) ?: ChildrenRoutes.ActivateChildren.route, { controller.popBackStack() }) }
            }
        }
}

/**
 * The analytics event is logged after navigate returns; the same holds for the other logging
 * helpers below.
 */
fun NavHostController.navigateRegistration() {
    navigate(DestinationRegister).also { logEvent("screens_registration") }
}

fun NavHostController.navigateProfileEdit(scrollToChildren: Boolean = false) {
    // The Boolean is written as text into the path and read back through the BoolType argument of
    // ProfileEdit.
    navigate(DestinationProfileEdit.replace("{$ArgScrollChildren}", scrollToChildren.toString()))
}

fun NavHostController.navigateCameraLogin() {
    navigate(DestinationCameraLogin).also { logEvent("screen_cardreader") }
}

fun NavHostController.navigateCameraCoupon() {
    navigate(DestinationCameraCoupon)
}

fun NavHostController.navigateForgotten() {
    navigate(DestinationForgottenCard).also { logEvent("screen_forgotten_card") }
}

/**
 * When clearBackStack is false, popUpTo(main, inclusive) removes any existing main entry before
 * pushing the new one, so at most one main entry stays on the stack.
 */
fun NavHostController.navigateMain(clearBackStack: Boolean = true) {
    navigate(DestinationMain) {
        if (clearBackStack) clearBackStack()
        else popUpTo(DestinationMain) { inclusive = true }
    }
}

/**
 * By default the back stack is cleared, so back from login does not return to the previous screen.
 * Pass clearBackStack = false to keep it.
 */
fun NavHostController.navigateLogin(fromWalkthrough: Boolean = false, clearBackStack: Boolean = true) {
    navigate(DestinationLogin.replace("{$ArgWalkthrough}", fromWalkthrough.toString())) {
        if (clearBackStack) clearBackStack()
    }.also { logEvent("screen_login") }
}

/**
 * No pop options are given, so the wizard is pushed on top of the calling screen and leaves it
 * through popBackStack.
 */
fun NavHostController.navigateChildrenWizard(route: ChildrenRoutes) {
    // The wizard step's route becomes the route argument, for example DestinationChildrenWizard
    // with ActivateChildren.route in place of {route}.
    navigate(DestinationChildrenWizard.replace("{$ArgRoute}", route.route))
}
