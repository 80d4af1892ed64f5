/*
 * Holds one stored composable lambda that draws the localized customer-card text.
 */
package cz.fensarix.app.ui.main.home.pages

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import cz.fensarix.app.R
import cz.fensarix.app.ui.theme.textXSBold

object HomeScreenLabels {
    /**
     * A lambda value, unlike a composable function, can be passed as content without wrapping.
     */
    internal val customerCardLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.ms_customer_card),
            color = MaterialTheme.colors.background,
            style = textXSBold
        )
    }
}
