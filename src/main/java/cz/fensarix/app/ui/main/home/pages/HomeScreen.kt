/*
 * Builds the home screen in Compose: a scaffold with an app bar, a centred "my card" button shown
 * only when logged in, and a body wrapped in BaseScreen that follows the view model's launch
 * state. HomeScreen collects the view model's flows and hands the resulting states, one shared
 * pager state and a coroutine scope to HomeScreenContent. It also runs two one-time side effects:
 * the notification permission prompt and the delayed mini banner. TopSlider draws slide images in
 * a horizontal pager with optional autoplay, wrap-around arrows and a page indicator. SectionItem
 * draws one square section tile with a darkening gradient and its name.
 */
package cz.fensarix.app.ui.main.home.pages

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.FabPosition
import androidx.compose.material.ExtendedFloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import coil.compose.AsyncImage

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState

import cz.fensarix.app.R
import cz.fensarix.app.data.model.response.SectionResponse
import cz.fensarix.app.data.model.response.SlideResponse
import cz.fensarix.app.tools.isNotificationGranted
import cz.fensarix.app.tools.NotificationsPermissionHandler
import cz.fensarix.app.ui.base.AppBar
import cz.fensarix.app.ui.base.BaseScreen
import cz.fensarix.app.ui.base.loadImageRequest
import cz.fensarix.app.ui.main.home.HomeVM
import cz.fensarix.app.ui.theme.black
import cz.fensarix.app.ui.theme.grey
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textSBold
import cz.fensarix.app.ui.theme.transparent
import cz.fensarix.app.ui.theme.white

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Leaving the screen goes through the controller's back stack, and opening a slide or the banner
 * goes through the callbacks. The pager state and scope are created here so they survive
 * recompositions of the content.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun HomeScreen(viewModel: HomeVM, controller: NavHostController, isLoggedIn: Boolean, showMiniMS: () -> Unit, openSlide: (SlideResponse) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val pagerState = rememberPagerState()
    viewModel.dialog.collectAsState()
    val launchState = viewModel.launchState.collectAsState()
    val slides = viewModel.slides.collectAsState()
    val sections = viewModel.sections.collectAsState()

    // The initial value is true, so the prompt below stays off until the stored flag has actually
    // been read as false.
    val hasSeenNotificationExplanation = viewModel.hasSeenNotificationExplanationFlow.collectAsState(true)
    val notificationsPermissionHandler = NotificationsPermissionHandler { }
    // Ask for the notification permission once, if it has not been granted yet
    if (!hasSeenNotificationExplanation.value && !context.isNotificationGranted()) {
        // The flag is marked as seen before the request is made, so the flow turns true and later
        // recompositions skip this block instead of asking again.
        viewModel.notificationExplanationDismissed()
        notificationsPermissionHandler()
    }

    // Keyed on the login state, which reads false until the stored state arrives, so this starts
    // again once it turns true. If the screen leaves during
    // the delay, the effect is cancelled before the banner is marked as shown, so it can appear on
    // a later visit.
    LaunchedEffect(isLoggedIn) {
        if (isLoggedIn) {
            // first() reads the stored flag once rather than observing it, so later changes to it
            // do not restart the wait.
            val shown = viewModel.shownMiniMSBanner.first()
            if (!shown) {
                delay(4000)
                // The banner is recorded as shown before the callback runs, so it is shown at most
                // once even if the callback navigates away.
                viewModel.miniMSBannerShown()
                showMiniMS()
            }
        }
    }

    // The content lambda receives the scaffold's padding, which is passed on so the body is not
    // hidden under the app bar.
    Scaffold(
        topBar = { AppBar(title = stringResource(R.string.title_home)) { controller.popBackStack() } },
        floatingActionButton = {
            if (isLoggedIn) {
                ExtendedFloatingActionButton(
                    text = { Text(stringResource(R.string.my_card)) },
                    onClick = { viewModel.showCard() },
                    backgroundColor = MaterialTheme.colors.onBackground
                )
            }
        },
        floatingActionButtonPosition = FabPosition.Center,
        content = { paddingValues ->
            BaseScreen(launchState.value) {
                // The State objects are passed instead of their values, so the content reads them
                // itself and recomposes when slides or sections change.
                HomeScreenContent(paddingValues, slides, sections, pagerState, openSlide, scope, controller, viewModel)
            }
        }
    )
}

/**
 * Shows one page per slide in a fixed 230 dp box. A tap on an image passes that slide to
 * openSlide. Scrolling from the arrows is left to the caller-supplied scrollToPage, while autoplay
 * scrolls the pager state directly.
 */
@ExperimentalPagerApi
@Composable
fun TopSlider(
    pagerState: PagerState,
    list: List<SlideResponse>,
    autoplay: Boolean,
    openSlide: (SlideResponse) -> Unit,
    scrollToPage: (Int) -> Unit
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        val pageCount = list.size
        // With one slide, swiping is disabled and the arrows and indicator are hidden. With an
        // empty list the pager has no pages.
        val hasMoreThanOneSlide = list.size > 1

        Box(modifier = Modifier
            .height(230.dp)
            .fillMaxWidth()) {
            HorizontalPager(
                count = pageCount,
                state = pagerState,
                modifier = Modifier.fillMaxSize().background(grey),
                userScrollEnabled = hasMoreThanOneSlide
            ) { i ->
                val slide = list[i]
                AsyncImage(
                    model = LocalContext.current.loadImageRequest(slide.imageSrc),
                    contentDescription = slide.detailTitle,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { openSlide(slide) },
                    contentScale = ContentScale.Crop
                )
            }

            if (autoplay) {
                // The constant key starts the loop once while autoplay stays true. Compose cancels
                // the loop when autoplay turns false or the slider leaves composition.
                LaunchedEffect("SliderAutoplay") {
                    // Move to the next slide every 4 seconds, wrapping around to the first one
                    repeat(Int.MAX_VALUE) {
                        delay(4000)
                        val nextPage = pagerState.currentPage + 1
                        // Wraps past the end: with 3 slides, lastIndex is 2, so page 2 gives
                        // nextPage 3, and the pager goes back to page 0.
                        pagerState.animateScrollToPage(if (nextPage <= list.lastIndex) nextPage else 0)
                    }
                }
            }

            if (list.size > 1) {
                // The curve image is tinted with the background colour and drawn under the arrow
                // icon, so the arrow sits on a shape that blends with the screen.
                Image(
                    painter = painterResource(R.drawable.ic_curve_from_left),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.CenterStart),
                    colorFilter = ColorFilter.tint(MaterialTheme.colors.background)
                )
                // The explicit interaction source and the unbounded 24 dp ripple give the small
                // icon a round touch feedback larger than the icon itself.
                Icon(
                    painter = painterResource(R.drawable.ic_arrow_small_left),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(radius = 24.dp, bounded = false)
                        ) {
                            val previousPage = pagerState.currentPage - 1
                            // Wraps before the start: on page 0, previousPage is -1, so the target
                            // becomes lastIndex, for example 4 with 5 slides.
                            scrollToPage(if (previousPage >= 0) previousPage else list.lastIndex)
                        },
                    tint = MaterialTheme.colors.onBackground
                )

                Image(
                    painter = painterResource(R.drawable.ic_curve_from_right),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.CenterEnd),
                    colorFilter = ColorFilter.tint(MaterialTheme.colors.background)
                )
                Icon(
                    painter = painterResource(R.drawable.ic_arrow_small_right),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(radius = 24.dp, bounded = false)
                        ) {
                            val nextPage = pagerState.currentPage + 1
                            // Wraps past the end: with 5 slides, lastIndex is 4, so page 4 gives
                            // nextPage 5, and the target is page 0.
                            scrollToPage(if (nextPage <= list.lastIndex) nextPage else 0)
                        },
                    tint = MaterialTheme.colors.onBackground
                )
            }
        }

        // The indicator is placed below the image box, centred in the column, and follows the same
        // pager state, so manual and automatic scrolling both move it.
        if (list.size > 1) {
            HorizontalPagerIndicator(
                pagerState = pagerState,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(MaterialTheme.spacing.medium),
                activeColor = grey,
                inactiveColor = MaterialTheme.colors.surface,
                indicatorWidth = 6.dp,
                indicatorHeight = 6.dp,
                spacing = MaterialTheme.spacing.medium
            )
        }
    }
}

/**
 * Draws a square tile (aspect ratio 1) from the section image, a gradient overlay and the name.
 * Even items get medium start and small end padding, and odd items get the reverse. When even and
 * odd items sit side by side, the outer edges get medium spacing and the gap between the tiles is
 * two small spacings.
 */
@Composable
fun SectionItem(section: SectionResponse, even: Boolean, onClicked: (SectionResponse) -> Unit) = Box(Modifier
    .fillMaxWidth()
    .padding(
        start = if (even) MaterialTheme.spacing.medium else MaterialTheme.spacing.small,
        end = if (even) MaterialTheme.spacing.small else MaterialTheme.spacing.medium,
        top = MaterialTheme.spacing.medium
    )
    .aspectRatio(1f)
) {
    // The image is drawn first, so every later child is layered on top of it.
    AsyncImage(model = LocalContext.current.loadImageRequest(section.imageSrc), contentDescription = section.name)
    // The overlay covers the whole tile, so it takes every click for the section. Its
    // transparent-to-black gradient, at half alpha, darkens the bottom so the white name stays
    // readable.
    Box(Modifier
        .fillMaxSize()
        .clickable { onClicked(section) }
        .background(Brush.verticalGradient(listOf(transparent, black)), alpha = 0.5f))
    // The name is drawn last, above the gradient, and is anchored to the bottom centre where the
    // overlay is darkest.
    Text(
        section.name,
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .padding(bottom = MaterialTheme.spacing.small),
        color = white,
        style = textSBold
    )
}
