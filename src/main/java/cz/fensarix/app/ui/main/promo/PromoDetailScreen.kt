/*
 * Shows the detail of one promotion read from the view model's promoDetail flow, recomposing
 * whenever that flow emits a new value. A single scroll state drives the vertical scrolling of the
 * content column and is also passed to the app bar as the current scroll offset, so the bar can
 * react to how far the page has moved. The page stacks a cropped header image, the title, an
 * optional date row, HTML body text and an optional button that leaves through navigateStores,
 * while the app bar's icon calls popBack.
 */
package cz.fensarix.app.ui.main.promo

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import coil.compose.AsyncImage
import cz.fensarix.app.R
import cz.fensarix.app.ui.base.OutlineButton
import cz.fensarix.app.ui.base.ScaffoldBoxAppBar
import cz.fensarix.app.ui.base.WebViewText
import cz.fensarix.app.ui.base.loadImageRequest
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textS
import cz.fensarix.app.ui.theme.titleL

@Composable
fun PromoDetailScreen(
    viewModel: PromoVM,
    navigateStores: () -> Unit,
    popBack: () -> Unit,
) {
    // collectAsState keeps this subscription while the composable stays in composition, and every
    // read of state.value below sees the latest emitted detail.
    val state = viewModel.promoDetail.collectAsState()
    // Remembered so the scroll position survives recomposition, and the same object feeds both the
    // Column and the app bar.
    val scroll = rememberScrollState()
    ScaffoldBoxAppBar(
        title = state.value.detailTitle,
        onIconClick = popBack,
        scrolledBy = scroll.value
    ) {
        Column(Modifier.verticalScroll(scroll)) {
            // Width fills the screen and height follows the 1.2 ratio, so a screen 360 dp wide
            // gives an image 300 dp tall. Crop fills that box, and TopCenter keeps the image's top
            // edge when the source is taller.
            AsyncImage(
                model = LocalContext.current.loadImageRequest(state.value.imageDetailSrc),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().aspectRatio(1.2f),
                contentScale = ContentScale.Crop,
                alignment = Alignment.TopCenter
            )
            Column(Modifier.padding(MaterialTheme.spacing.medium)) {
                Text(state.value.detailTitle, style = titleL, color = MaterialTheme.colors.onBackground)
                Spacer(Modifier.height(MaterialTheme.spacing.medium))
                // The date row and the spacer after it appear only when duration is set, so a
                // promotion without one leaves no empty gap before the body.
                if (state.value.duration != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            painterResource(R.drawable.ic_calendar),
                            contentDescription = null,
                            tint = MaterialTheme.colors.onBackground
                        )
                        Spacer(Modifier.width(MaterialTheme.spacing.small))
                        Text(
                            text = state.value.duration ?: "",
                            color = MaterialTheme.colors.onBackground,
                            style = textS
                        )
                    }
                    Spacer(Modifier.height(MaterialTheme.spacing.medium))
                }
            }
            // Renders detailContent as HTML outside the padded column, so it carries only
            // horizontal padding of its own.
            WebViewText(
                html = state.value.detailContent,
                modifier = Modifier.padding(horizontal = MaterialTheme.spacing.medium)
            )
            // The store button is shown only when the detail state asks for it.
            if (state.value.showDetailStoreBtn) {
                OutlineButton(
                    modifier = Modifier.padding(MaterialTheme.spacing.medium),
                    label = stringResource(R.string.find_shop),
                    icon = painterResource(R.drawable.ic_place),
                ) {
                    navigateStores()
                }
            }
        }
    }
}
