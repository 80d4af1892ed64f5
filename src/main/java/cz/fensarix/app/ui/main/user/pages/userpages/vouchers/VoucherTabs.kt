package cz.fensarix.app.ui.main.user.pages.userpages.vouchers

import androidx.compose.foundation.layout.Row
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import com.google.accompanist.pager.PagerState
import cz.fensarix.app.R
import cz.fensarix.app.ui.theme.grey
import cz.fensarix.app.ui.theme.textM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Two tabs (voucher barcode and custom card); clicking one scrolls the pager to its page.
 */
private class VoucherTabs(
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Tab indices 0 and 1 double as pager page indices, so the pager needs at least two pages.
        repeat(2) { page ->
            Tab(
                selected = pagerState.currentPage == page,
                onClick = { scope.launch { pagerState.animateScrollToPage(page) } },
                text = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = if (page == 0) {
                                stringResource(R.string.barcode_voucher)
                            } else {
                                stringResource(R.string.my_ms_custom_card)
                            },
                            style = textM,
                        )
                    }
                },
                selectedContentColor = MaterialTheme.colors.primary,
                unselectedContentColor = grey,
            )
        }
    }
}
