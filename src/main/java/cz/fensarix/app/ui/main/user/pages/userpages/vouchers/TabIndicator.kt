package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import androidx.compose.material.MaterialTheme
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset

private class TabIndicator(private val pagerState: PagerState) : @Composable (List<TabPosition>) -> Unit {

    @Composable
    override fun invoke(tabPositions: List<TabPosition>) {
        // The offset follows the pager's scroll position, so the 2dp primary-coloured line slides
        // between tabs during a swipe instead of jumping.
        TabRowDefaults.Indicator(
            Modifier.pagerTabIndicatorOffset(
                pagerState,
                tabPositions,
            ),
            height = 2.dp,
            color = MaterialTheme.colors.primary,
        )
    }
}
