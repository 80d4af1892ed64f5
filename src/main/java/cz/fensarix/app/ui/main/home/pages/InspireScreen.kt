/*
 * Shows an inspiration screen: a fixed banner, a title and a description, then one image card per
 * inspiration taken from HomeVM, with a full-screen PDF dialog on top. HomeVM's flows drive it:
 * inspireState feeds BaseScreen's state, inspirations fills the list, and pdfDetail decides
 * whether the dialog shows. Tapping a card that has a pdf calls fetchPdfDetail. The dialog stays
 * up while pdfDetail holds bytes, so hiding it depends on what closePdf does to that value.
 */
package cz.fensarix.app.ui.main.home.pages

import android.R.color.transparent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import coil.compose.AsyncImage
import com.github.barteksc.pdfviewer.PDFView
import cz.fensarix.app.R
import cz.fensarix.app.tools.logEvent
import cz.fensarix.app.ui.base.AppBar
import cz.fensarix.app.ui.base.BaseScreen
import cz.fensarix.app.ui.base.loadImageRequest
import cz.fensarix.app.ui.main.home.HomeVM
import cz.fensarix.app.ui.theme.black
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textS
import cz.fensarix.app.ui.theme.textL
import cz.fensarix.app.ui.theme.textM
import cz.fensarix.app.ui.theme.white
import org.koin.androidx.compose.getViewModel

/**
 * Composable entry point; the view model comes from Koin by default, and popBack runs when the app
 * bar's back arrow is tapped.
 */
@Composable
fun InspireScreen(
    viewModel: HomeVM = getViewModel(),
    popBack: () -> Unit
) {
    // Each collectAsState reads a view model flow, and every new emission recomposes the parts
    // that read its value.
    val inspireState = viewModel.inspireState.collectAsState()
    val inspirations = viewModel.inspirations.collectAsState()
    Scaffold(
        topBar = {
            AppBar(
                title = stringResource(id = R.string.get_inspired_title),
                icon = Icons.Default.ArrowBack,
                onIconClick = popBack
            )
        }
    ) {
        // The Scaffold's inner padding is handed on here so content is not hidden under the app
        // bar; loadBackground is the theme background at half alpha.
        BaseScreen(
            state = inspireState.value,
            modifier = Modifier.padding(it),
            loadBackground = MaterialTheme.colors.background.copy(alpha = .5f)
        ) {
            LazyColumn(
                contentPadding = PaddingValues(horizontal = MaterialTheme.spacing.medium)
            ) {
                // The banner is first sized to a square by aspectRatio(1f); the top padding comes
                // after it, so it sits inside that square and the drawn image is shorter than it
                // is wide.
                item {
                    Image(
                        painter = painterResource(id = R.drawable.inspire_yourself_big_banner),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f)
                            .padding(top = MaterialTheme.spacing.medium),
                        contentScale = ContentScale.FillWidth
                    )
                }
                item {
                    Text(
                        text = stringResource(id = R.string.inspire_title),
                        style = textL
                    )
                }
                item {
                    Text(
                        text = stringResource(id = R.string.get_inspired_description),
                        modifier = Modifier.padding(top = MaterialTheme.spacing.large),
                        style = textM
                    )
                }
                // Padding on all sides of an empty Spacer gives a gap twice the small spacing
                // high.
                item { Spacer(modifier = Modifier.padding(MaterialTheme.spacing.small)) }
                // No key is passed, so list items are tracked by position.
                items(inspirations.value) { item ->
                    Column(modifier = Modifier.padding(top = MaterialTheme.spacing.large)) {
                        Box(contentAlignment = Alignment.TopStart) {
                            // In dark theme the image is drawn at half opacity.
                            AsyncImage(
                                model = LocalContext.current.loadImageRequest(item.imageSrc),
                                contentDescription = item.name,
                                contentScale = ContentScale.Crop,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .alpha(if (isSystemInDarkTheme()) .5f else 1f)
                                    .clickable {
                                        // The image stays clickable for every item, but a tap does
                                        // nothing when the item's pdf is null.
                                        item.pdf?.let { viewModel.fetchPdfDetail(it) }
                                    }
                            )
                        }
                        // The name sits centered under its image.
                        Text(
                            text = item.name,
                            style = textS,
                            modifier = Modifier
                                .padding(
                                    top = MaterialTheme.spacing.small,
                                    bottom = MaterialTheme.spacing.small
                                )
                                .align(Alignment.CenterHorizontally)
                        )
                    }
                }
            }
            // The observer for pdfDetail runs in the same content block as the list, after it.
            val pdfDetail = viewModel.pdfDetail.collectAsState()
            pdfDetail.value?.let {
                // The key is a ByteArray, which compares by identity, so the event is logged once
                // per new array and not again on recomposition with the same one.
                LaunchedEffect(it) { logEvent("open_inspire_yourself_pdf") }
                // The let has already checked for null, so the dialog always gets bytes here; its
                // close action goes back to the view model.
                FullScreenPDF(bytes = it) { viewModel.closePdf() }
            }
        }
    }
}

/**
 * Show pdf in full screen with scrolling
 */
@Composable
fun FullScreenPDF(bytes: ByteArray?, onClose: () -> Unit) {
    // Null bytes show nothing.
    if (bytes != null) {
        // Turning off the platform default width lets the dialog fill the screen; a back press or
        // outside tap calls onClose.
        Dialog(
            onDismissRequest = onClose,
            properties = DialogProperties(usePlatformDefaultWidth = false),
            content = {
                Surface(modifier = Modifier.fillMaxSize(), color = Color.Transparent) {
                    Box(contentAlignment = Alignment.Center) {
                        // The factory runs when the view is first created, and the bytes are
                        // loaded into the PDFView at that moment.
                        AndroidView(modifier = Modifier.fillMaxSize(), factory = { context ->
                            PDFView(context, null).apply {
                                // A transparent view background lets the transparent Surface
                                // behind it show through.
                                setBackgroundColor(
                                    ContextCompat.getColor(context, transparent)
                                )
                                fromBytes(bytes)
                                    .enableAntialiasing(true)
                                    .load()
                            }
                        })
                        // This close button comes after the PDFView in the same Box, so it is
                        // drawn on top in the top-end corner. The background comes before the
                        // padding, so the black area includes the padding. The clickable comes
                        // after it, so only the inner icon area reacts to taps.
                        Box(
                            modifier = Modifier
                                .background(color = black)
                                .align(Alignment.TopEnd)
                                .padding(MaterialTheme.spacing.medium)
                                .clickable { onClose() },
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // The close icon has no content description.
                            Icon(imageVector = Icons.Default.Close, contentDescription = null, tint = white)
                        }
                    }
                }
            }
        )
    }
}
