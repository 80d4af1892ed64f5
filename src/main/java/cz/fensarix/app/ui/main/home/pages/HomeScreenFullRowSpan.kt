/*
 * Gives every lazy grid item a fixed span of two columns.
 */
package cz.fensarix.app.ui.main.home.pages

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal object HomeScreenFullRowSpan : (LazyGridItemSpanScope) -> GridItemSpan {
    /**
     * The scope is ignored, so the span never varies.
     */
    override fun invoke(item: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(2)
}
