package cz.fensarix.app.ui.main.home.pages

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.item
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.google.accompanist.pager.PagerState
import cz.fensarix.app.data.model.response.HomeSlidesResponse
import cz.fensarix.app.data.model.response.SectionResponse
import cz.fensarix.app.data.model.response.SlideResponse
import cz.fensarix.app.ui.main.home.HomeVM
import kotlinx.coroutines.CoroutineScope

@Composable
private fun HomeScreenContent(
    innerPadding: PaddingValues,
    localSlides: State<HomeSlidesResponse>,
    visibleSections: State<List<SectionResponse>>,
    pagerState: PagerState,
    onSlideClick: (SlideResponse) -> Unit,
    scope: CoroutineScope,
    navController: NavHostController,
    viewModel: HomeVM,
) {
    // Two fixed columns: items without a span fill one cell, so sections sit two per row. Bottom
    // padding adds 64dp to the scaffold inset, e.g. a 16dp inset gives 80dp.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        contentPadding = PaddingValues(
            top = innerPadding.calculateTopPadding(),
            bottom = innerPadding.calculateBottomPadding() + 64.dp,
        ),
    ) {
        // Slider and controls span the whole row
        if (localSlides.value.slides.isNotEmpty()) {
            // Only emitted when slides exist; with none, the controls become the first row.
            item(span = { GridItemSpan(maxLineSpan) }) {
                HomeScreenSlides(pagerState, localSlides, onSlideClick, scope)
            }
        }

        item(span = { GridItemSpan(maxLineSpan) }) {
            HomeScreenControls(navController, viewModel)
        }

        // Read once so every cell receives the same list its index was taken from.
        val sections = visibleSections.value
        itemsIndexed(sections) { index, _ ->
            HomeScreenSection(sections, viewModel, navController, index)
        }
    }
}
