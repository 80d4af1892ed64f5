/*
 * Holds three named elevation depths, which components read through MaterialTheme.elevation.
 */
package cz.fensarix.app.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class Elevation(
    val zero: Dp = 0.dp,
    val slight: Dp = 2.dp,
    val default: Dp = 24.dp
)
