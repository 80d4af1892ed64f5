package cz.fensarix.app.ui.main.user.pages

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import cz.fensarix.app.R

/**
 * Top-level vals are created once, so the same icon lambda is reused on every recomposition; the
 * tint follows the current MaterialTheme.
 */
internal val lambda1: @Composable () -> Unit = {
  Icon(
    painter = painterResource(id = R.drawable.ic_edit),
    contentDescription = "Edit",
    tint = MaterialTheme.colors.primary
  )
}

internal val lambda2: @Composable () -> Unit = {
  Icon(
    painter = painterResource(id = R.drawable.ic_logout),
    contentDescription = "Logout",
    tint = MaterialTheme.colors.primary
  )
}
