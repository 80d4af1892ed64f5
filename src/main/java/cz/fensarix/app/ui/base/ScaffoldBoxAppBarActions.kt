package cz.fensarix.app.ui.base

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** AppBar actions content of ScaffoldBoxAppBar, drawn with the foreground color. */
class ScaffoldBoxAppBarActions(val actions: @Composable (RowScope, front: Color) -> Unit, val front: Color) {
    /**
     * Supplies the stored foreground color, so callers pass only the app bar's RowScope.
     */
    @Composable operator fun invoke(appBar: RowScope) = actions(appBar, front)
}
