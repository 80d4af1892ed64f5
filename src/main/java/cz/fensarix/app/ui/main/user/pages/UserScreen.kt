package cz.fensarix.app.ui.main.user.pages

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Logout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset
import com.google.accompanist.pager.rememberPagerState
import cz.fensarix.app.R
import cz.fensarix.app.tools.QrCodeScannerState
import cz.fensarix.app.tools.ignored
import cz.fensarix.app.tools.toPointsSettlementDate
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
    // This is null until the user flow first emits, so the top bar must handle a missing user.
    val user = viewModel.user.collectAsState(initial = null)
    val dialog = viewModel.dialog.collectAsState()
    // This shows 0 in the tab label until the count flow emits.
    val activeCouponsCount = viewModel.activeCouponsCount.collectAsState(initial = 0)
    val pagerState = rememberPagerState()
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
        // Drawn after BaseScreen inside the Box, so dialogs and the success overlay sit on top of
        // the scaffold.
        DialogsScreen(
            dialog, scope = scope, viewModel = viewModel,
            voucherListViewModel = voucherListViewModel, pagerState = pagerState, navigateHome = navigateHome
        )
    }
}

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
                title = title, description = description, dismissBtnTitle = okButtonTitle,
                onDismissClicked = { viewModel.clearDialogs() },
                image = painterResource(R.drawable.ic_qr_scan)
            )
        }
        UserVM.UserDialogs.Points -> {
            val title = stringResource(id = R.string.bonus_points_info_title)
            // The settlement date is read when this branch composes; the message is rebuilt only
            // on recomposition.
            val description = formatInfoPointsDialogMessage(LocalContext.current, viewModel.pointsSettlementDate)
            val okButtonTitle = stringResource(id = R.string.all_close)
            MSDialog(
                title = title, description = description, dismissBtnTitle = okButtonTitle,
                onDismissClicked = { viewModel.clearDialogs() }
            )
        }
        UserVM.UserDialogs.Coupons -> {
            // The effect runs once while the Coupons dialog is shown. clearDialogs() must stay
            // last: clearing removes this branch from composition, which cancels the effect and
            // would stop the scroll and fetch early.
            LaunchedEffect(Unit) {
                pagerState.animateScrollToPage(1)
                voucherListViewModel.fetchVouchersInitial()
                viewModel.clearDialogs()
            }
        }
        is UserVM.UserDialogs.QRValidation -> {
            // dialog.value is read through State, so Kotlin cannot smart-cast it from the is-check
            // above; the explicit cast is required.
            when ((dialog.value as UserVM.UserDialogs.QRValidation).state) {
                QrCodeScannerState.InvalidCode -> {
                    MSDialog(
                        title = stringResource(R.string.qr_scanner_invalid_code_title),
                        description = stringResource(R.string.qr_scanner_invalid_code_desc),
                        dismissBtnTitle = stringResource(id = R.string.all_close),
                        onDismissClicked = { viewModel.clearDialogs() },
                    )
                }
                QrCodeScannerState.AlreadyRedeemedCode -> {
                    MSDialog(
                        title = stringResource(R.string.qr_scanner_redeemed_code_title),
                        description = stringResource(R.string.qr_scanner_redeemed_code_desc),
                        confirmBtnTitle = stringResource(R.string.qr_scanner_validation_success_btn_show_coupon),
                        dismissBtnTitle = stringResource(id = R.string.all_close),
                        onConfirmClicked = {
                            scope.launch {
                                // The dialog stays up until the pager reaches page 1, then is
                                // cleared. The scope comes from UserScreen, so closing the dialog
                                // does not cancel this coroutine.
                                pagerState.animateScrollToPage(1)
                                viewModel.clearDialogs()
                            }
                        },
                        onDismissClicked = { viewModel.clearDialogs() },
                    )
                }
                QrCodeScannerState.ValidationError -> {
                    MSDialog(
                        title = stringResource(R.string.qr_scanner_code_validation_error_title),
                        description = stringResource(R.string.qr_scanner_code_validation_error_desc),
                        dismissBtnTitle = stringResource(id = R.string.all_close),
                        onDismissClicked = { viewModel.clearDialogs() },
                    )
                }
                else -> ignored
            }
        }
        is UserVM.UserDialogs.LoginExpired -> {
            // There is no dismiss button, so the only way out clears the dialog and then navigates
            // home.
            MSDialog(
                title = stringResource(R.string.api_error_unknown_title),
                description = stringResource(R.string.api_error_unknown_message),
                confirmBtnTitle = stringResource(R.string.ok),
                onConfirmClicked = {
                    viewModel.clearDialogs()
                    navigateHome()
                },
            )
        }
        else -> ignored
    }
    // Full-screen overlay shown after a successfully validated QR code
    if ((dialog.value as? UserVM.UserDialogs.QRValidation)?.state is QrCodeScannerState.SuccessfullyValidated) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background)
                .padding(MaterialTheme.spacing.large)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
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
                text = stringResource(R.string.qr_scanner_validation_success_btn_show_coupon),
                onClick = {
                    scope.launch {
                        // Page 1 is the page every coupon flow here scrolls to. It must match that
                        // tab's index in UserTabs.
                        pagerState.animateScrollToPage(1)
                        voucherListViewModel.fetchVouchersInitial()
                        viewModel.clearDialogs()
                    }
                }
            )
            Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))
            // Close clears the overlay and refreshes vouchers, but stays on the current page.
            OutlineButton(
                text = stringResource(R.string.all_close),
                dark = true,
                onClick = {
                    viewModel.clearDialogs()
                    voucherListViewModel.fetchVouchersInitial()
                }
            )
        }
    }
}

@Composable
fun UserAppbarActions(
    navigateProfileEdit: () -> Unit,
    scope: CoroutineScope,
    navigateHome: () -> Unit,
    viewModel: UserVM,
) {
    IconButton(onClick = { navigateProfileEdit() }) {
        Icon(
            Icons.Default.Edit,
            contentDescription = "Edit",
            modifier = Modifier
                .size(27.dp),
            tint = Color.Unspecified,
        )
    }
    // Logout runs in the screen's coroutine scope, not inside the click callback itself.
    IconButton(onClick = { scope.launch { onUserAppbarAction(viewModel, navigateHome) } }) {
        Icon(
            Icons.Default.Logout,
            contentDescription = "Logout",
            modifier = Modifier
                .size(27.dp),
            tint = Color.Unspecified,
        )
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
fun UserTabView(pagerState: PagerState, scope: CoroutineScope, activeCouponsCount: Int) {
    // pagerTabIndicatorOffset moves the indicator with the pager's scroll offset, so it tracks
    // swipes and not only the settled page.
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
        // The tab index doubles as the pager page, so the order of UserTabs defines the page
        // order.
        UserTabs.values().forEachIndexed { index, tab ->
            Tab(
                selected = pagerState.currentPage == index,
                onClick = {
                    scope.launch {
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
 * This returns only the description when pointsSettlementDate is null or toPointsSettlementDate
 * gives null. Otherwise it returns "<description>\n\n<settlement label> <date>.". For example, the
 * label "Settled on" and the date "31. 12." give "…\n\nSettled on 31. 12..". The date text is
 * appended as returned, so a trailing period in it is doubled.
 */
private fun formatInfoPointsDialogMessage(context: Context, pointsSettlementDate: Date?): String {
    val suffix = "."
    val descriptionTextKey = R.string.bonus_points_info_description
    val settlementDateTextKey = R.string.bonus_points_info_settlement_date

    val description = context.getString(descriptionTextKey)
    // The Locale comes from the app_locale string resource, so the date follows the app's language
    // resources, not the device locale.
    return pointsSettlementDate?.toPointsSettlementDate(Locale(context.getString(R.string.app_locale)))?.let {
        "$description\n\n" +
                "${context.getString(settlementDateTextKey)} $it$suffix"
    } ?: description
}
