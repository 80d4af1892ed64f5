/*
 * Renders a bottom bar item's title as a single bold 9sp line; overflow is Visible, so long titles
 * draw past their bounds instead of being cut.
 */
package cz.fensarix.app.ui.main

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import cz.fensarix.app.ui.theme.textXSBold

@Composable
internal fun bottomItemLabel(title: String) {
        Text(
            text = title,
            fontSize = 9.sp,
            style = textXSBold,
            overflow = TextOverflow.Visible,
            maxLines = 1
        )
}
