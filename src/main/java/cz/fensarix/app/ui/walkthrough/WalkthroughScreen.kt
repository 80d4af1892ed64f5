/*
 * Shows a paged onboarding walkthrough with one page per WalkSteps value, a skip button, a bottom
 * action button and a page indicator. The shared pager state decides what the bottom button does:
 * on page 0 a user who is not logged in goes to login, on page 4 notification permission is
 * requested, and otherwise the pager advances or, on the last page, opens main. The login result
 * comes back through the current back stack entry's savedStateHandle under "LoginResultKey"; the
 * screen reads it and resets it to move past page 0. Being on the last page reports to the view
 * model that the notification explanation was seen.
 */
package cz.fensarix.app.ui.walkthrough

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState
import cz.fensarix.app.R
import cz.fensarix.app.tools.NotificationsPermissionHandler
import cz.fensarix.app.tools.isNotificationGranted
import cz.fensarix.app.ui.base.BaseScreen
import cz.fensarix.app.ui.base.DividerHorizontal
import cz.fensarix.app.ui.base.TextButtonBottomLine
import cz.fensarix.app.ui.navigateLogin
import cz.fensarix.app.ui.navigateMain
import cz.fensarix.app.ui.theme.black
import cz.fensarix.app.ui.theme.gold
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textL
import cz.fensarix.app.ui.theme.textMBold
import cz.fensarix.app.ui.theme.titleL
import cz.fensarix.app.ui.theme.white
import kotlinx.coroutines.launch
import org.koin.androidx.compose.getViewModel

@OptIn(ExperimentalPagerApi::class)
@Composable
fun WalkthroughScreen(parentController: NavHostController, viewModel: WalkthroughVM = getViewModel()) {
    val context = LocalContext.current
    val launchState = viewModel.launchState.collectAsState()
    // Starts as false, so until the flow emits, page 0 is treated as not logged in and shows the
    // login label and the "later" button.
    val loggedIn = viewModel.loggedIn.collectAsState(false)

    val pagerState = rememberPagerState()
    val scope = rememberCoroutineScope()
    // This runs during composition, so the view model call repeats on each recomposition while the
    // last page is shown.
    if (pagerState.currentPage == WalkSteps.values().lastIndex) {
        viewModel.hasSeenNotificationExplanation()
    }

    val currentBackStackEntry = parentController.currentBackStackEntry
    // The flow defaults to false when the key is absent; with no back stack entry the whole chain
    // is null and the check below fails.
    val loginResult = currentBackStackEntry?.savedStateHandle
        ?.getStateFlow("LoginResultKey", false)
        ?.collectAsState()

    // Returning from a successful login moves the walkthrough past the login step
    if (loginResult?.value == true && pagerState.currentPage == 0) {
        // Resetting the key first matters because the scroll alone is not enough: if the user
        // swiped back to page 0, a stale true would advance the pager again.
        parentController.currentBackStackEntry?.savedStateHandle?.set("LoginResultKey", false)
        scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
    }

    // Only a granted permission runs this callback; after a denial the page stays, and its "later"
    // leads to main.
    val notificationsPermission = NotificationsPermissionHandler { parentController.navigateMain() }

    BaseScreen(launchState.value) {
        Column(
            Modifier
                .fillMaxSize()
                .background(black)
                .padding(MaterialTheme.spacing.small),
            Arrangement.Top,
            Alignment.Start
        ) {
            // Skip is available on every page and leaves the walkthrough without login or the
            // permission request.
            TextButton(onClick = { parentController.navigateMain() }, Modifier.align(Alignment.End)) {
                Text(stringResource(R.string.skip), color = white, style = textMBold)
            }

            // The page count is the number of WalkSteps values, and weight(1f) gives the pager the
            // height left between the skip button and the bottom controls.
            HorizontalPager(
                WalkSteps.values().size,
                Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                pagerState
            ) {
                val step = WalkSteps.values()[it]
                Column(
                    Modifier
                        .padding(horizontal = MaterialTheme.spacing.medium),
                    Arrangement.Top, Alignment.CenterHorizontally
                ) {
                    // A null content description marks the step image as decorative for
                    // accessibility.
                    Image(
                        painterResource(step.icon),
                        null,
                        Modifier.fillMaxWidth(),
                        contentScale = ContentScale.FillWidth
                    )
                    Text(
                        stringResource(step.title),
                        Modifier.padding(top = MaterialTheme.spacing.medium),
                        white,
                        textAlign = TextAlign.Center,
                        style = titleL
                    )
                    Text(
                        stringResource(step.message),
                        Modifier.padding(top = MaterialTheme.spacing.medium),
                        white,
                        textAlign = TextAlign.Center,
                        style = textL
                    )
                    // && binds tighter than ||, so this means (First and not logged in) or (Fifth
                    // and permission not granted), and only those pages offer "later".
                    if (step == WalkSteps.First && !loggedIn.value || step == WalkSteps.Fifth && !context.isNotificationGranted()) {
                        Spacer(Modifier.height(MaterialTheme.spacing.large))
                        TextButtonBottomLine(
                            stringResource(R.string.later),
                            white,
                            {
                                scope.launch {
                                    // On the first step "later" skips login and goes to the next
                                    // page, while on the other step it ends the walkthrough at
                                    // main.
                                    if (step == WalkSteps.First)
                                        pagerState.animateScrollToPage(pagerState.currentPage + 1)
                                    else
                                        parentController.navigateMain()
                                }
                            },
                            Modifier.align(Alignment.CenterHorizontally)
                        )
                    }
                }
            }

            // The branches are checked in order. For example, on page 0 with loggedIn true the
            // first branch fails and the third scrolls to page 1. Page 4 always calls the
            // permission handler, even when permission is already granted.
            TextButton(
                onClick = {
                    if (pagerState.currentPage == 0 && !loggedIn.value)
                        parentController.navigateLogin(true, false)
                    else if (pagerState.currentPage == 4)
                        notificationsPermission()
                    else if (pagerState.currentPage < WalkSteps.values().lastIndex)
                        scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
                    else
                        parentController.navigateMain()
                },
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .fillMaxWidth(),
            ) {
                // The default label is "continue". A step's own button text replaces it only when
                // the user is not logged in on page 0, or permission is not granted on page 4, or
                // the page is some other one; a null button keeps the default.
                var textRes = R.string.all_continue
                if ((pagerState.currentPage != 0 || !loggedIn.value) && (pagerState.currentPage != 4 || !context.isNotificationGranted()))
                    WalkSteps.values()[pagerState.currentPage].button?.let { textRes = it }
                Text(stringResource(textRes), color = white, style = textMBold)
            }
            Box(Modifier.padding(MaterialTheme.spacing.medium)) {
                DividerHorizontal()
            }
            // The indicator reads the same pagerState, so the gold dot follows both swipes and
            // programmatic scrolls.
            HorizontalPagerIndicator(
                pagerState,
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(MaterialTheme.spacing.medium),
                activeColor = gold,
                inactiveColor = white.copy(alpha = 0.2f),
                indicatorWidth = 6.dp,
                indicatorHeight = 6.dp,
                spacing = MaterialTheme.spacing.medium
            )
        }
    }
}
