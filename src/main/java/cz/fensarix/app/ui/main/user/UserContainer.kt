/*
 * Builds the user section's nested navigation graph, where a user overview and voucher, purchase
 * and store detail screens share one UserVM and one NavHostController. On first composition it
 * refreshes the user and wraps the QR scan callback in CameraPermissionHandler before handing it
 * to UserScreen. The store detail screen reads the view model's storeDetail state. Extension
 * functions navigate to the detail destinations by string route and then log a screen event.
 */
package cz.fensarix.app.ui.main.user

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import cz.fensarix.app.tools.CameraPermissionHandler
import cz.fensarix.app.tools.logEvent
import cz.fensarix.app.ui.children.ChildrenRoutes
import cz.fensarix.app.ui.main.stores.StoreDetailScreen
import cz.fensarix.app.ui.main.user.pages.PurchaseDetailScreen
import cz.fensarix.app.ui.main.user.pages.UserScreen
import cz.fensarix.app.ui.main.user.pages.userpages.vouchers.VoucherDetailScreen
import cz.fensarix.app.ui.main.user.pages.userpages.vouchers.VoucherListVM

@Composable
fun UserContainer(
    viewModel: UserVM,
    voucherListViewModel: VoucherListVM,
    controller: NavHostController = rememberNavController(),
    navigateHome: () -> Unit,
    navigateProfileEdit: () -> Unit,
    navigateChildrenInProfileEdit: () -> Unit,
    scanQRCoupon: () -> Unit,
    navigateChildren: (ChildrenRoutes) -> Unit,
) {
    // Keyed on Unit, so refreshUser runs once when the container enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.refreshUser()
    }
    // Keyed on scanQRCoupon, so the same wrapper lambda is kept until a different callback is
    // passed in.
    val launchScanner = remember(scanQRCoupon) {
        {
            scanQRCoupon()
        }
    }

    val startCameraSafely = CameraPermissionHandler(launchScanner)

    // collectAsState makes the store route recompose whenever storeDetail emits a new value.
    val storeDetail = viewModel.storeDetail.collectAsState()

    NavHost(
        navController = controller,
        startDestination = UserRoutes.User.route
    ) {
        composable(UserRoutes.User.route) {
            UserScreen(
                viewModel = viewModel,
                voucherListViewModel = voucherListViewModel,
                controller = controller,
                navigateHome = navigateHome,
                navigateProfileEdit = navigateProfileEdit,
                scanQRCoupon = startCameraSafely,
                navigateChildren = navigateChildren,
                navigateChildrenInProfileEdit = navigateChildrenInProfileEdit
            )
        }
        composable(UserRoutes.Voucher.route) {
            VoucherDetailScreen(viewModel, controller = controller)
        }
        composable(UserRoutes.Purchase.route) {
            PurchaseDetailScreen(viewModel, controller)
        }
        composable(UserRoutes.Store.route) {
            // The back action pops this nested controller's stack, returning to the previous user
            // route.
            StoreDetailScreen({ controller.popBackStack() }, storeDetail.value)
        }
    }
}

fun NavHostController.navigateVoucher() {
    // launchSingleTop stops a second voucher entry being pushed when one is already on top;
    // restoreState brings back saved state for the destination.
    navigate(DestinationVoucher) {
        launchSingleTop = true
        restoreState = true
    }
    logEvent("screen_voucher_detail")
}

fun NavHostController.navigatePurchase() {
    navigate(DestinationPurchase)
    // The event is logged after navigate returns, on every call.
    logEvent("screen_bill_detail")
}

fun NavHostController.navigateStore() {
    navigate(DestinationStore)
    logEvent("screen_store_detail")
}

private const val DestinationUser = "user"
private const val DestinationVoucher = "voucher"
private const val DestinationPurchase = "purchase"
private const val DestinationStore = "store"
