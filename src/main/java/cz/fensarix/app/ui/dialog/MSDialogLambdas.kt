package cz.fensarix.app.ui.dialog

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable

/**
 * Close icon tinted onBackground so it contrasts with the dialog background; null
 * contentDescription marks it decorative.
 */
internal val lambda1: @Composable () -> Unit = {
    Icon(
        Icons.Default.Close,
        contentDescription = null,
        tint = MaterialTheme.colors.onBackground
    )
}
