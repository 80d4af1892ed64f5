package cz.fensarix.app.ui.children

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import cz.fensarix.app.R

/**
 * Calendar icon with a null contentDescription, so accessibility services skip it.
 */
internal val lambda1: @Composable () -> Unit = {
    Icon(painterResource(id = R.drawable.ic_calendar), contentDescription = null)
}
