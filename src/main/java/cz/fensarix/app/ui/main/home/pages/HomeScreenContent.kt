/*
 * Lays out the home screen as a lazy two-column grid: an optional full-width slide pager, a
 * full-width banner that opens the inspire screen, then one cell per visible section. The State
 * objects are read inside the grid builder, so changes to slides or sections recompose the list.
 * Clicks go outward: slides to onSlideClick, the banner to navigateInspire and sections to
 * viewModel.openSection with the nav controller.
 */
package cz.fensarix.app.ui.main.home.pages

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import cz.fensarix.app.R
import cz.fensarix.app.data.model.response.HomeSlidesResponse
import cz.fensarix.app.data.model.response.SectionResponse
import cz.fensarix.app.data.model.response.SlideResponse
import cz.fensarix.app.ui.main.home.HomeVM
import cz.fensarix.app.ui.main.home.navigateInspire
import cz.fensarix.app.ui.theme.spacing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun HomeScreenContent(
    innerPadding: PaddingValues,
    localSlides: State<HomeSlidesResponse>,
    visibleSections: State<List<SectionResponse>>,
    pagerState: PagerState,
    onSlideClick: (SlideResponse) -> Unit,
    scope: CoroutineScope,
    navController: NavHostController,
    viewModel: HomeVM,
) {
    // The bottom padding is the scaffold's bottom inset plus 64 dp, so the last row can scroll to
    // 64 dp above that inset.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        contentPadding = PaddingValues(
            top = innerPadding.calculateTopPadding(),
            bottom = innerPadding.calculateBottomPadding() + 64.dp,
        ),
    ) {
        // Slider and controls span the whole row
        if (localSlides.value.slides.isNotEmpty()) {
            // Skipped when there are no slides, so the banner becomes the first row instead of an
            // empty pager.
            item(span = { GridItemSpan(maxLineSpan) }) {
                HomeScreenSlides(pagerState, localSlides, onSlideClick, scope)
            }
        }

        item(span = { GridItemSpan(maxLineSpan) }) {
            HomeScreenInspireBanner(navController, viewModel)
        }

        // The same list snapshot feeds itemsIndexed and HomeScreenSection, so items[index] there
        // stays within bounds.
        val sections = visibleSections.value
        itemsIndexed(sections) { index, _ ->
            HomeScreenSection(sections, viewModel, navController, index)
        }
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun HomeScreenSlides(
    pagerState: PagerState,
    slides: State<HomeSlidesResponse>,
    openSlide: (SlideResponse) -> Unit,
    scope: CoroutineScope
) {
    // animateScrollToPage suspends, so the page-select callback launches it in the caller's scope
    // instead of calling it directly.
    TopSlider(
        pagerState,
        slides.value.slides,
        slides.value.autoplay,
        openSlide,
        { scope.launch { pagerState.animateScrollToPage(it) } }
    )
}

@Composable
private fun HomeScreenInspireBanner(controller: NavHostController, viewModel: HomeVM) {
    // clickable comes before padding in the modifier chain, so taps on the padding around the
    // banner also navigate; no bottom padding is set.
    Image(
        painter = painterResource(R.drawable.inspire_yourself_horizontal_banner),
        contentDescription = null,
        modifier = Modifier
            .fillMaxSize()
            .clickable(onClick = {
                controller.navigateInspire(viewModel)
            })
            .padding(
                start = MaterialTheme.spacing.medium,
                top = MaterialTheme.spacing.medium,
                end = MaterialTheme.spacing.medium
            ),
        contentScale = ContentScale.FillWidth
    )
}

@Composable
private fun HomeScreenSection(
    items: List<SectionResponse>,
    viewModel: HomeVM,
    controller: NavHostController,
    index: Int
) {
    val item = items[index]
    // The rows above always span both columns, so sections start on a fresh row: index 0 is the
    // left cell, 1 the right and 2 the left of the next row, which is what even marks.
    SectionItem(
        section = item,
        even = index % 2 == 0,
        onClicked = { viewModel.openSection(controller, it) }
    )
}
