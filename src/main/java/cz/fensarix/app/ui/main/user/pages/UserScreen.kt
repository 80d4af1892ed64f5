/*
 * Renders the user area: a top bar with the user's name and edit and logout actions, a tab row
 * over a horizontal pager with one page per UserTabs entry, and dialogs or a full-screen overlay
 * chosen from UserVM's dialog state. UserScreen collects the view model's flows into Compose State
 * and creates one PagerState and one coroutine scope. It passes both down, so the tab row, the
 * pager and the dialog handlers all move the same pager. Dialog handlers end by calling
 * clearDialogs. The coupon flows first scroll to page 1 and may refresh the voucher list through
 * VoucherListVM.
 */
package cz.fensarix.app.ui.main.user.pages

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset
import com.google.accompanist.pager.rememberPagerState
import cz.fensarix.app.R
import cz.fensarix.app.data.db.entity.User
import cz.fensarix.app.tools.Ignored
import cz.fensarix.app.tools.QrCodeScannerState
import cz.fensarix.app.tools.toPointsSettlementDate
import cz.fensarix.app.ui.base.AppBar
import cz.fensarix.app.ui.base.BadgeNumber
import cz.fensarix.app.ui.base.BaseScreen
import cz.fensarix.app.ui.base.OutlineButton
import cz.fensarix.app.ui.children.ChildrenRoutes
import cz.fensarix.app.ui.dialog.MSDialog
import cz.fensarix.app.ui.main.user.UserVM
import cz.fensarix.app.ui.main.user.pages.userpages.vouchers.VoucherListVM
import cz.fensarix.app.ui.theme.grey
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textM
import cz.fensarix.app.ui.theme.titleL
import cz.fensarix.app.ui.theme.transparent
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Entry composable. user starts as null until its flow emits, so the top bar falls back to the
 * home title. activeCouponsCount starts at 0, so the Coupons badge stays hidden until a real count
 * arrives. DialogsScreen is the Box's second child after BaseScreen, so its full-screen success
 * overlay is drawn above the Scaffold.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun UserScreen(
    viewModel: UserVM,
    voucherListViewModel: VoucherListVM,
    controller: NavHostController,
    navigateHome: () -> Unit,
    navigateProfileEdit: () -> Unit,
    scanQRCoupon: () -> Unit,
    navigateChildren: (ChildrenRoutes) -> Unit,
    navigateChildrenInProfileEdit: () -> Unit,
) {
    val launchState = viewModel.launchState.collectAsState()
    val user = viewModel.user.collectAsState(initial = null)
    val dialog = viewModel.dialog.collectAsState()
    val activeCouponsCount = viewModel.activeCouponsCount.collectAsState(initial = 0)
    // This single pager state is shared by the tab row's selection and indicator, the pager itself
    // and every dialog that scrolls. A separate state per child would let tabs and pages drift
    // apart.
    val pagerState = rememberPagerState()
    // Coroutines launched from tabs, dialogs and logout run in this scope. They are cancelled when
    // UserScreen leaves the composition, not when a dialog closes.
    val scope = rememberCoroutineScope()

    Box(modifier = Modifier.fillMaxSize()) {
        BaseScreen(launchState.value) {
            Scaffold(
                topBar = {
                    UserScreenTopBar(user, navigateProfileEdit, scope, navigateHome, viewModel)
                },
            ) { padding ->
                UserScreenContent(
                    padding, pagerState, scope, activeCouponsCount, viewModel, scanQRCoupon,
                    navigateChildren, navigateChildrenInProfileEdit, voucherListViewModel, controller
                )
            }
        }
        DialogsScreen(
            dialog, scope = scope, viewModel = viewModel,
            voucherListViewModel = voucherListViewModel, pagerState = pagerState, navigateHome = navigateHome
        )
    }
}

/**
 * The title is the user's fullName once loaded, otherwise the title_home string.
 */
@Composable
fun UserScreenTopBar(
    user: State<User?>,
    navigateProfileEdit: () -> Unit,
    scope: CoroutineScope,
    navigateHome: () -> Unit,
    viewModel: UserVM,
) {
    AppBar(
        title = user.value?.fullName() ?: stringResource(id = R.string.title_home),
        actions = {
            UserAppbarActions(navigateProfileEdit, scope, navigateHome, viewModel)
        }
    )
}

/**
 * The Scaffold padding is applied to the Column, so the tab row and pager start below the top bar.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun UserScreenContent(
    padding: PaddingValues,
    pagerState: PagerState,
    scope: CoroutineScope,
    activeCouponsCount: State<Int>,
    viewModel: UserVM,
    scanQRCoupon: () -> Unit,
    navigateChildren: (ChildrenRoutes) -> Unit,
    navigateChildrenInProfileEdit: () -> Unit,
    voucherListViewModel: VoucherListVM,
    controller: NavHostController,
) {
    Column(modifier = Modifier.fillMaxSize().padding(padding)) {
        // Reading activeCouponsCount.value here makes this composable recompose whenever the count
        // changes, which refreshes the badge.
        UserTabView(pagerState, scope, activeCouponsCount.value)
        // One page per tab, in the order of UserTabs.
        HorizontalPager(
            count = UserTabs.values().size,
            modifier = Modifier.fillMaxSize(),
            state = pagerState,
            verticalAlignment = Alignment.Top,
        ) { page ->
            UserTabContent(
                page, viewModel, scanQRCoupon, navigateChildren, navigateChildrenInProfileEdit,
                voucherListViewModel, controller
            )
        }
    }
}

/**
 * Picks at most one dialog branch from dialog.value; null and unmatched values fall to Ignored. A
 * QRValidation whose state is SuccessfullyValidated also reaches Ignored in the inner when, and is
 * drawn instead by the overlay block at the end.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun DialogsScreen(
    dialog: State<UserVM.UserDialogs?>,
    scope: CoroutineScope,
    viewModel: UserVM,
    voucherListViewModel: VoucherListVM,
    pagerState: PagerState,
    navigateHome: () -> Unit,
) {
    when (dialog.value) {
        UserVM.UserDialogs.EarningPoints -> {
            val title = stringResource(id = R.string.qr_codes_info_title)
            val description = stringResource(id = R.string.qr_codes_info_description)
            val okButtonTitle = stringResource(id = R.string.all_close)
            MSDialog(
                title = title, message = description, dismissButton = okButtonTitle,
                onDismissRequest = { viewModel.clearDialogs() },
                icon = painterResource(R.drawable.ic_qr_scan)
            )
        }
        UserVM.UserDialogs.Points -> {
            val title = stringResource(id = R.string.bonus_points_info_title)
            // The message is the points description, plus a settlement-date line only when
            // viewModel.pointsSettlementDate can be formatted.
            val description = formatInfoPointsDialogMessage(LocalContext.current, viewModel.pointsSettlementDate)
            val okButtonTitle = stringResource(id = R.string.all_close)
            MSDialog(
                title = title, message = description, dismissButton = okButtonTitle,
                onDismissRequest = { viewModel.clearDialogs() }
            )
        }
        UserVM.UserDialogs.Coupons -> {
            // Keyed on Unit, the effect runs once each time the Coupons branch enters composition.
            // clearDialogs is the last step, so leaving the branch, which cancels the effect,
            // happens only after the scroll and the fetch. If Coupons is set again later, the
            // branch re-enters and the sequence runs again.
            LaunchedEffect(Unit) {
                pagerState.animateScrollToPage(1)
                voucherListViewModel.fetchVouchersInitial()
                viewModel.clearDialogs()
            }
        }
        is UserVM.UserDialogs.QRValidation -> {
            // dialog.value is read through the State interface, so Kotlin cannot smart-cast it.
            // The explicit cast relies on the `is` check of the enclosing branch.
            when ((dialog.value as UserVM.UserDialogs.QRValidation).state) {
                QrCodeScannerState.InvalidCode -> {
                    MSDialog(
                        title = stringResource(R.string.qr_scanner_invalid_code_title),
                        message = stringResource(R.string.qr_scanner_invalid_code_desc),
                        dismissButton = stringResource(id = R.string.all_close),
                        onDismissRequest = { viewModel.clearDialogs() },
                    )
                }
                // Confirm only scrolls to the coupons page without refetching vouchers; dismiss
                // only clears the dialog.
                QrCodeScannerState.AlreadyRedeemedCode -> {
                    MSDialog(
                        title = stringResource(R.string.qr_scanner_redeemed_code_title),
                        message = stringResource(R.string.qr_scanner_redeemed_code_desc),
                        confirmButton = stringResource(R.string.qr_scanner_validation_success_btn_show_coupon),
                        dismissButton = stringResource(id = R.string.all_close),
                        onConfirmRequest = {
                            scope.launch {
                                // The dialog stays up until the pager reaches page 1, then is
                                // cleared. The scope comes from UserScreen, so closing the dialog
                                // does not cancel this coroutine.
                                // The scroll suspends until its animation ends, so dialogs clear only afterwards.
                                pagerState.animateScrollToPage(1)
                                viewModel.clearDialogs()
                            }
                        },
                        onDismissRequest = { viewModel.clearDialogs() },
                    )
                }
                // Offers only a close button, which clears the dialog.
                QrCodeScannerState.ValidationError -> {
                    MSDialog(
                        title = stringResource(R.string.qr_scanner_code_validation_error_title),
                        message = stringResource(R.string.qr_scanner_code_validation_error_desc),
                        dismissButton = stringResource(id = R.string.all_close),
                        onDismissRequest = { viewModel.clearDialogs() },
                    )
                }
                else -> Ignored
            }
        }
        is UserVM.UserDialogs.LoginExpired -> {
            // The only action is confirm, which clears the dialog before navigating home, so the
            // dialog state is reset before the route changes.
            MSDialog(
                title = stringResource(R.string.api_error_unknown_title),
                message = stringResource(R.string.api_error_unknown_message),
                confirmButton = stringResource(R.string.ok),
                onConfirmRequest = {
                    viewModel.clearDialogs()
                    navigateHome()
                },
            )
        }
        else -> Ignored
    }
    // Full-screen overlay shown after a successfully validated QR code
    if ((dialog.value as? UserVM.UserDialogs.QRValidation)?.state is QrCodeScannerState.SuccessfullyValidated) {
        // Filling the whole size with the background colour hides the screen underneath.
        // verticalScroll lets the content be reached when it is taller than the screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background)
                .padding(MaterialTheme.spacing.large)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The check image is decorative; a null contentDescription makes accessibility
            // services skip it.
            Image(
                painter = painterResource(R.drawable.ic_big_check),
                contentDescription = null,
                modifier = Modifier
                    .padding(horizontal = MaterialTheme.spacing.large)
                    .align(alignment = Alignment.CenterHorizontally),
            )
            Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
            Text(
                text = stringResource(id = R.string.qr_scanner_validation_success_title),
                color = MaterialTheme.colors.onBackground,
                style = titleL,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
            Text(
                text = stringResource(id = R.string.qr_scanner_validation_success_desc),
                color = MaterialTheme.colors.onBackground,
                style = textM,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
            OutlineButton(
                label = stringResource(R.string.qr_scanner_validation_success_btn_show_coupon),
                onClick = {
                    scope.launch {
                        // Page 1 is the page every coupon flow here scrolls to. It must match that
                        // tab's index in UserTabs.
                        // Each step waits for the previous one; if the scroll is cancelled, the later steps are
                        // skipped.
                        pagerState.animateScrollToPage(1)
                        // Vouchers are fetched only after the scroll finishes, and the overlay
                        // stays until clearDialogs runs last.
                        voucherListViewModel.fetchVouchersInitial()
                        viewModel.clearDialogs()
                    }
                }
            )
            Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))
            // Clears the overlay first, then refreshes vouchers without moving the pager. Its
            // colours are the inverse of the show-coupon button.
            OutlineButton(
                label = stringResource(R.string.all_close),
                backgroundColor = MaterialTheme.colors.onBackground, color = MaterialTheme.colors.background,
                onClick = {
                    viewModel.clearDialogs()
                    voucherListViewModel.fetchVouchersInitial()
                }
            )
        }
    }
}

/**
 * Draws two icon buttons in the app bar: edit, which only calls navigateProfileEdit, and logout,
 * which runs a suspend call in the shared scope.
 */
@Composable
fun UserAppbarActions(
    navigateProfileEdit: () -> Unit,
    scope: CoroutineScope,
    navigateHome: () -> Unit,
    viewModel: UserVM,
) {
    IconButton(onClick = { navigateProfileEdit() }) {
        /**
         * The icon lambda captures nothing, so the same instance is reused on every recomposition; the
         * tint follows the current MaterialTheme.
         */
        Icon(
            painter = painterResource(id = R.drawable.ic_edit),
            contentDescription = "Edit",
            tint = MaterialTheme.colors.primary
        )
    }
    // onUserAppbarAction suspends while it collects the logout flow, so it must run in a coroutine
    // rather than directly in the click handler.
    IconButton(onClick = { scope.launch { onUserAppbarAction(viewModel, navigateHome) } }) {
        Icon(
            painter = painterResource(id = R.drawable.ic_logout),
            contentDescription = "Logout",
            tint = MaterialTheme.colors.primary
        )
    }
}

/**
 * navigateHome runs once for every value the logout flow emits. collect returns only when that
 * flow completes, and if the flow emits nothing, no navigation happens.
 */
private suspend fun onUserAppbarAction(viewModel: UserVM, navigateHome: () -> Unit) {
    viewModel.logout().collect { navigateHome() }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
fun UserTabView(pagerState: PagerState, scope: CoroutineScope, activeCouponsCount: Int) {
    // selectedTabIndex follows currentPage, so swiping the pager also changes the selected tab.
    // pagerTabIndicatorOffset moves the 2 dp indicator along with the scroll between pages.
    TabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier.fillMaxWidth(),
        backgroundColor = transparent,
        indicator = { tabPositions ->
            TabRowDefaults.Indicator(
                Modifier.pagerTabIndicatorOffset(pagerState, tabPositions),
                height = 2.dp, color = MaterialTheme.colors.primary
            )
        }
    ) {
        // Each tab's index in UserTabs declaration order is used as its pager page index. The
        // pager's count is UserTabs.values().size, so every tab has a page.
        UserTabs.values().forEachIndexed { index, tab ->
            Tab(
                selected = pagerState.currentPage == index,
                onClick = {
                    scope.launch {
                        // The tap only starts the scroll. Selection updates through currentPage as
                        // the pager settles, not at the moment of the tap.
                        pagerState.animateScrollToPage(index)
                    }
                },
                text = { UserTabLabel(tab, activeCouponsCount) },
                selectedContentColor = MaterialTheme.colors.onBackground,
                unselectedContentColor = grey,
            )
        }
    }
}

/**
 * The label text comes from the tab's label string resource.
 */
@Composable
fun UserTabLabel(tab: UserTabs, activeCouponsCount: Int) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(text = stringResource(tab.label), style = textM)
        // Only the Coupons tab shows the count, and a count of zero is hidden.
        if (tab == UserTabs.Coupons && activeCouponsCount > 0) {
            Spacer(modifier = Modifier.width(MaterialTheme.spacing.small))
            BadgeNumber(activeCouponsCount)
        }
    }
}

/**
 * Builds the points info text. For example, with description "D", settlement label "L" and a
 * formatted date "X", it returns "D\n\nL X.". With a null date it returns just "D". The date is
 * formatted with a Locale built from the app_locale string resource.
 */
private fun formatInfoPointsDialogMessage(context: Context, pointsSettlementDate: Date?): String {
    val suffix = "."
    val descriptionTextKey = R.string.bonus_points_info_description
    val settlementDateTextKey = R.string.bonus_points_info_settlement_date

    val description = context.getString(descriptionTextKey)
    // The safe calls give null when either the date or its formatted value is null. The elvis
    // operator then falls back to the bare description.
    return pointsSettlementDate?.toPointsSettlementDate(Locale(context.getString(R.string.app_locale)))?.let {
        "$description\n\n" +
                "${context.getString(settlementDateTextKey)} $it$suffix"
    } ?: description
}
