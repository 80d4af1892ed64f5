/*
 * Gives every lazy grid item a fixed span of two, the same as HomeScreenFullRowSpan.
 */
package cz.fensarix.app.ui.main.home.pages

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal object HomeScreenFullRowSpanAlt : (LazyGridItemSpanScope) -> GridItemSpan {
    override fun invoke(item: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(2)
}
