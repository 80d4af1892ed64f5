package cz.fensarix.app.ui.main.home.pages

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import cz.fensarix.app.data.model.response.HomeSlidesResponse
import cz.fensarix.app.data.model.response.SlideResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HomeScreenSliderItem(
    private val pagerState: PagerState,
    private val slides: State<HomeSlidesResponse>,
    private val openSlide: (SlideResponse) -> Unit,
    private val scope: CoroutineScope
) : @Composable LazyGridItemScope.() -> Unit {
    @OptIn(ExperimentalPagerApi::class)
    @Composable
    override fun invoke(item: LazyGridItemScope) {
        // Reading slides.value here makes this item recompose whenever the slides state changes.
        // Page requests are launched in scope because animateScrollToPage suspends.
        TopSlider(
            pagerState,
            slides.value.slides,
            slides.value.autoplay,
            openSlide,
            { scope.launch { pagerState.animateScrollToPage(it) } }
        )
    }
}
