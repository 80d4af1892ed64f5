/*
 * Wraps a screen's content in a Box and draws a layer over it chosen by the LaunchState. Content
 * is composed first, so the Box stacks any loading or error layer on top of it. A Loading state
 * can add a full-size progress indicator, and a Failure goes to ErrorScreen. ErrorScreen shows a
 * no-internet layout when the failure's exception passes isNetworkConnection(); for other failures
 * it shows OopsScreen only when asked to. Both error layouts offer a retry button that calls
 * failure.repeat().
 */
package cz.fensarix.app.ui.base

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import cz.fensarix.app.R
import cz.fensarix.app.tools.isNetworkConnection
import cz.fensarix.app.tools.logEvent
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textBetterTimes
import cz.fensarix.app.ui.theme.textM
import cz.fensarix.app.ui.theme.titleL

@Composable
fun BaseScreen(
    state: LaunchState,
    showFullscreenLoading: Boolean = true,
    background: Color? = MaterialTheme.colors.background,
    loadBackground: Color = MaterialTheme.colors.background,
    showOopsError: Boolean = false,
    modifier: Modifier = Modifier, content: @Composable () -> Unit
) {
    // Passing null for background adds no background modifier, so whatever lies behind the Box
    // shows through.
    Box(
        modifier = if (background == null) modifier else modifier.background(background),
        contentAlignment = Alignment.TopStart
    ) {
        // Composing content before the when block puts it beneath the overlays, since a Box draws
        // later children on top.
        content()
        // Any state other than Loading or Failure adds no overlay and shows the content alone.
        when (state) {
            is Loading -> {
                // With showFullscreenLoading false, a Loading state leaves the content visible
                // with no indicator.
                if (showFullscreenLoading)
                    LoadingIndicator(loadBackground)
            }

            is Failure ->
                ErrorScreen(state, showOopsError)

            else -> {}
        }

    }
}

@Composable
fun LoadingIndicator(loadBackground: Color = MaterialTheme.colors.background) {
    // The Box fills both dimensions and paints loadBackground, covering the content beneath while
    // the spinner is centred.
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .background(loadBackground)
    ) {
        CircularProgressIndicator(
            modifier = Modifier.align(Alignment.Center),
            color = MaterialTheme.colors.onBackground
        )
    }
}

@Composable
fun ErrorScreen(failure: Failure, showOopsError: Boolean) {
    // The exception's isNetworkConnection() result picks the branch: true gives the no-internet
    // layout, false falls through to the optional Oops layout.
    if (failure.exception.isNetworkConnection()) {
        // This call sits in the composable body, so it runs on every composition of this branch,
        // not once per failure.
        logEvent("screen_offline")
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background)
                .padding(MaterialTheme.spacing.large),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.ic_no_internet),
                contentDescription = null,
                colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground)
            )
            Text(
                text = stringResource(R.string.no_internet_header),
                modifier = Modifier.padding(vertical = MaterialTheme.spacing.large),
                textAlign = TextAlign.Center,
                style = titleL
            )
            Text(
                text = stringResource(R.string.no_internet_text),
                modifier = Modifier.padding(vertical = MaterialTheme.spacing.small),
                textAlign = TextAlign.Center,
                style = textM
            )
            Spacer(Modifier.height(MaterialTheme.spacing.medium))
            // Retry hands control back to the Failure through repeat(); this screen holds no retry
            // state of its own.
            OutlineButton(
                label = stringResource(R.string.try_again),
                icon = painterResource(R.drawable.ic_repeat),
                onClick = { failure.repeat() }
            )
        }
    } else {
        // When showOopsError is false, a non-network failure adds nothing and the content stays
        // visible and usable.
        if (showOopsError) {
            // OopsScreen fills only the width, so this full-size Box supplies the background and
            // centres it vertically.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colors.background),
                contentAlignment = Alignment.Center
            ) {
                OopsScreen(failure)
            }
        }
    }
}

@Composable
fun OopsScreen(failure: Failure) {
    // Filling only the width lets the column wrap its height; the caller decides where it sits.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background)
            .padding(MaterialTheme.spacing.large),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.oops_title),
            modifier = Modifier.padding(vertical = MaterialTheme.spacing.medium),
            style = textBetterTimes
        )
        Text(
            text = stringResource(R.string.oops_message),
            modifier = Modifier.padding(vertical = MaterialTheme.spacing.small),
            style = textM
        )
        Spacer(Modifier.height(MaterialTheme.spacing.medium))
        OutlineButton(
            label = stringResource(R.string.try_again),
            icon = painterResource(R.drawable.ic_repeat),
            onClick = { failure.repeat() }
        )
    }
}
