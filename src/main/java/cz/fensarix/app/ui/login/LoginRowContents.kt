/*
 * Stateless Compose row contents, each a lambda with a RowScope receiver, so they run only inside
 * a row-scoped content slot and take colors, spacing and styles from the theme.
 */
package cz.fensarix.app.ui.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import cz.fensarix.app.R
import cz.fensarix.app.ui.theme.gold
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textSBold
import cz.fensarix.app.ui.theme.textSUnderlined

/**
 * The null contentDescription keeps the icon out of accessibility announcements.
 */
internal val loadCardLabelWithQrIcon: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.load_ms_card), color = gold, style = textSBold)
    Spacer(Modifier.width(MaterialTheme.spacing.small))
    Icon(painterResource(id = R.drawable.ic_qr_scan), contentDescription = null, tint = gold)
}

/**
 * With no color argument, Text uses the ambient content color.
 */
internal val forgotCardNumberLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.forgot_card_number),
        style = textSUnderlined
    )
}

/**
 * The text is a literal, not a string resource, so it is not translated.
 */
internal val fillAllLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Fill all")
}
