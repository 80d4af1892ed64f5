/*
 * Shows the detail page of one slide: a header image, the title, an HTML body and up to two
 * optional buttons, all in a scrolling column under an app bar. One scroll state is shared by the
 * column and the app bar. The destination button opens its deep link only when isLoggedIn is true;
 * otherwise it sets a local flag that shows a sign-in dialog. Either dialog button clears that
 * flag, and only the confirm button then calls navigateLogin.
 */
package cz.fensarix.app.ui.main.home.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.res.stringResource

import coil.compose.AsyncImage

import cz.fensarix.app.R
import cz.fensarix.app.data.model.response.SlideResponse
import cz.fensarix.app.tools.openWeb
import cz.fensarix.app.tools.withHtmlStyle
import cz.fensarix.app.ui.base.OutlineButton
import cz.fensarix.app.ui.base.ScaffoldBoxAppBar
import cz.fensarix.app.ui.base.WebViewText
import cz.fensarix.app.ui.base.loadImageRequest
import cz.fensarix.app.ui.dialog.MSDialog
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.titleL

@Composable
fun SlideScreen(
    slide: SlideResponse,
    navigateBack: () -> Unit,
    navigateStores: () -> Unit,
    navigateLogin: () -> Unit,
    isLoggedIn: Boolean
) {
    // Controls whether the sign-in dialog is shown. remember keeps it across recompositions but
    // not across a configuration change, where it falls back to false.
    var showMSMembersClub by remember {
        mutableStateOf(
            false
        )
    }

    // The column's verticalScroll and the app bar's scrolledBy use this same state. Reading value
    // during composition makes this scope recompose as the user scrolls, so the bar always gets
    // the current pixel offset.
    val scrollState = rememberScrollState()

    ScaffoldBoxAppBar(
        title = slide.detailTitle,
        icon = Icons.Filled.ArrowBack,
        scrolledBy = scrollState.value,
        onIconClick = navigateBack
    ) { paddingValues ->

        val columnModifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .verticalScroll(scrollState)


        // The modifier applies padding before verticalScroll, so the scaffold insets stay fixed
        // and only the content inside them scrolls.
        Column(
            modifier = columnModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            val ctx = LocalContext.current
            // aspectRatio 1.2f sets height to width divided by 1.2, so a 360dp wide screen gives a
            // 300dp tall image. Crop fills that box, and TopCenter keeps the top of any image that
            // is trimmed vertically.
            AsyncImage(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.2f),
                model = ctx.loadImageRequest(slide.imageSrc),
                contentScale = ContentScale.Crop,
                contentDescription = null,
                alignment = Alignment.TopCenter
            )

            Text(
                modifier = Modifier
                    .padding(all = MaterialTheme.spacing.medium),
                text = slide.detailTitle,
                style = titleL
            )

            Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))

            // detailContent is passed as HTML markup and gets only horizontal padding, since the
            // Spacer above already provides the vertical gap.
            WebViewText(
                html = slide.detailContent,
                modifier = Modifier.padding(horizontal = MaterialTheme.spacing.medium)
            )

            // The store button is drawn only when the slide sets this flag, and its Spacer is
            // drawn with it.
            if (slide.showDetailStoreBtn) {
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

                OutlineButton(
                    modifier = Modifier.padding(all = MaterialTheme.spacing.medium),
                    label = stringResource(id = R.string.find_shop),
                    onClick = { navigateStores() }
                )
            }

            // Copying the property into a local val lets Kotlin smart-cast it to non-null inside
            // the if, which a direct property read may not allow.
            val destination = slide.destination
            if (destination != null) {
                // The context is captured here because LocalContext.current can only be read
                // during composition, not inside onClick.
                val ctx = LocalContext.current
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

                OutlineButton(
                    modifier = Modifier.padding(all = MaterialTheme.spacing.medium),
                    label = destination.btnTitle,
                    onClick = {
                        // Club content is only reachable for signed-in users
                        if (!isLoggedIn) {
                            showMSMembersClub = true
                        } else {
                            ctx.openWeb(destination.deepLink)
                        }
                    }
                )
            }

        }
    }

    // Both handlers reset the flag first. Without that reset, the dialog would still be showing
    // after the user returns from login.
    if (showMSMembersClub) {
        MSDialog(
            onConfirmRequest = {
                showMSMembersClub = false
                navigateLogin()
            },
            onDismissRequest = {
                showMSMembersClub = false
            },
            confirmButton = stringResource(id = R.string.sign_in),
            dismissButton = stringResource(id = R.string.all_close),
            title = stringResource(id = R.string.club_membership_required_title),
            message = stringResource(id = R.string.club_membership_required_message)
        )
    }

}
