package cz.fensarix.app.ui.main.stores

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textS

/**
 * Shared composable content for store detail grid cells. The icon has no content description, so
 * assistive tools read only the label text. The cell is padded with small spacing above and below,
 * and extraSmall spacing between icon and label. The column is centered inside the cell's Box. The
 * label fills the cell width so long names wrap centered rather than shifting the icon.
 */
internal object ComposableSingletonsStoreDetailScreen {

    // Grid cell showing one range of goods: icon above its centered label.
    internal val lambda1: @Composable BoxScope.(RangeOfGoods) -> Unit =
        { rangeOfGood: RangeOfGoods ->
            Column(
                modifier = Modifier.align(alignment = Alignment.Center)
                    .padding(MaterialTheme.spacing.small),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
                content = {

                    Spacer(modifier = Modifier.height(height = MaterialTheme.spacing.small))

                    Icon(
                        painter = painterResource(id = rangeOfGood.icon),
                        contentDescription = null,
                    )

                    Spacer(modifier = Modifier.height(height = MaterialTheme.spacing.extraSmall))

                    Text(
                        text = stringResource(id = rangeOfGood.label),
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth(),
                        style = textS,
                    )

                    Spacer(modifier = Modifier.height(height = MaterialTheme.spacing.small))
                },
            )
        }
}
