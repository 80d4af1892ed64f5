/*
 * Both launchState and promos are StateFlows, since collectAsState is called without an initial
 * value, so the loading wrapper and the list recompose whenever the view model emits. The tapped
 * promo is handed over through the view model and not through a route argument, so navigateDetail
 * carries no data itself. Sign-in is offered from the app bar only while the caller passes
 * isLoggedIn as false. The caller has to recompose this screen for the flag to change, because it
 * is a plain parameter and not observed state.
 */
package cz.fensarix.app.ui.main.promo

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import coil.compose.AsyncImage
import cz.fensarix.app.R
import cz.fensarix.app.ui.base.AppBar
import cz.fensarix.app.ui.base.BaseScreen
import cz.fensarix.app.ui.base.loadImageRequest
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textMBold
import cz.fensarix.app.ui.theme.textSBold

/**
 * Lists the promos the view model fetched; a tap sets the promo in the view model, then opens
 * its detail.
 */
@Composable
fun PromoListScreen(
    viewModel: PromoVM,
    isLoggedIn: Boolean,
    navigateDetail: () -> Unit,
    navigateLogin: () -> Unit,
) {
    // Drives BaseScreen, which decides from it whether the list content is shown.
    val launchState = viewModel.launchState.collectAsState()
    val promos = viewModel.promos.collectAsState()
    Scaffold(
        topBar = {
            AppBar(
                title = stringResource(R.string.tab_promotions),
                actions = {
                    // Signed-out users get a way to sign in from here
                    if (!isLoggedIn) {
                        // The button only reports the tap, and the caller's navigateLogin decides
                        // where sign-in happens.
                        TextButton(onClick = navigateLogin) {
                            Text(stringResource(R.string.sign_in), color = MaterialTheme.colors.onBackground, style = textSBold)
                        }
                    }
                }
            )
        }
    ) {
        // The Scaffold's padding is passed on, so the list starts below the app bar and is not
        // covered by it.
        BaseScreen(state = launchState.value, modifier = Modifier.padding(it)) {
            // Bottom padding keeps the last title from sitting flush against the bottom edge when
            // the list is scrolled to its end.
            LazyColumn(contentPadding = PaddingValues(bottom = MaterialTheme.spacing.medium)) {
                // One card is drawn per promo in the view model's order, and an empty list draws
                // no cards at all.
                items(promos.value) { promo ->
                    Column(
                        Modifier
                            .clickable {
                                // The promo is set before navigating, so the detail screen already
                                // finds the tapped promo in the view model when it first composes.
                                viewModel.setPromo(promo)
                                navigateDetail()
                            }
                            .padding(top = MaterialTheme.spacing.medium)
                    ) {
                        // The image keeps a 1.6 width-to-height ratio whatever the source size, so
                        // a 400dp-wide screen gives a 250dp-tall image. With Crop and TopCenter, a
                        // taller source loses its bottom and a wider one loses its sides evenly.
                        AsyncImage(
                            model = LocalContext.current.loadImageRequest(promo.imageSrc),
                            contentDescription = null,
                            modifier = Modifier.fillMaxWidth().aspectRatio(1.6f),
                            contentScale = ContentScale.Crop,
                            alignment = Alignment.TopCenter
                        )
                        // Padded on every side by the medium spacing, which also sets the gap
                        // before the next card's top padding.
                        Text(
                            promo.detailTitle,
                            modifier = Modifier.padding(MaterialTheme.spacing.medium),
                            style = textMBold,
                            color = MaterialTheme.colors.onBackground
                        )
                    }
                }
            }
        }
    }
}
