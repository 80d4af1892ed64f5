/*
 * Gives a five-step spacing scale from 4 to 36 dp, read through MaterialTheme.spacing.
 */
package cz.fensarix.app.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class Spacing(
    val extraSmall: Dp = 4.dp,
    val small: Dp = 8.dp,
    val medium: Dp = 16.dp,
    val large: Dp = 24.dp,
    val extraLarge: Dp = 36.dp
)
