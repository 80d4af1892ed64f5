/*
 * Turns a span function that takes an index and an item into a lookup that takes a grid scope and
 * an index.
 */
package cz.fensarix.app.ui.main.home.pages

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class HomeScreenItemSpans<T>(
    private val span: LazyGridItemSpanScope.(index: Int, item: T) -> GridItemSpan,
    private val items: List<T>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The scope becomes the receiver, so span can read values such as maxLineSpan.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, index, items[index])
}
