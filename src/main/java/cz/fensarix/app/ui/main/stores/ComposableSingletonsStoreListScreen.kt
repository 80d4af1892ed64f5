package cz.fensarix.app.ui.main.stores

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import cz.fensarix.app.R
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textM

internal object ComposableSingletonsStoreListScreen {

    /**
     * Header list item: the pick-store prompt, then a large gap before the first entry.
     */
    internal val lambda1: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                text = stringResource(id = R.string.registration_source_pick_store),
                style = textM,
            )

            Spacer(modifier = Modifier.height(height = MaterialTheme.spacing.large))
        }

    /**
     * Spacer-only list item that adds one large vertical gap.
     */
    internal val lambda2: @Composable LazyItemScope.() -> Unit =
        {
            Spacer(modifier = Modifier.height(height = MaterialTheme.spacing.large))
        }
}
