/*
 * Shows a full-screen, vertically centred column with a tinted image, a title, body text and an
 * outlined button, all filled from resources. The screen holds no state; its only action is the
 * caller's openStore lambda, passed unchanged to the button's onClick.
 */
package cz.fensarix.app.ui.update

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import cz.fensarix.app.R
import cz.fensarix.app.ui.base.OutlineButton
import cz.fensarix.app.ui.theme.MnSTheme
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textM
import cz.fensarix.app.ui.theme.titleL

@Composable
fun UpdateRequiredScreen(openStore: () -> Unit) {
    // The column fills the screen and paints the theme background itself, so it does not depend on
    // a parent surface for its colour.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background)
            .padding(MaterialTheme.spacing.large),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        // A null content description marks the image as decorative; tinting with onBackground
        // keeps it visible against the background colour.
        Image(
            painter = painterResource(R.drawable.update_required),
            contentDescription = null,
            colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground),
        )

        Text(
            text = stringResource(R.string.update_header),
            modifier = Modifier.padding(vertical = MaterialTheme.spacing.large),
            style = titleL,
            textAlign = TextAlign.Center,
        )

        // Smaller vertical padding than the header, plus the spacer below, sets the body text
        // apart from the button.
        Text(
            text = stringResource(R.string.update_text),
            modifier = Modifier.padding(vertical = MaterialTheme.spacing.small),
            style = textM,
            textAlign = TextAlign.Center,
        )

        Spacer(Modifier.height(MaterialTheme.spacing.medium))

        OutlineButton(
            label = stringResource(R.string.update_button),
            icon = painterResource(R.drawable.ic_repeat),
            onClick = openStore,
        )
    }
}

@Preview
@Composable
fun UpdatePreview() {
    // The screen reads colours and spacing from MaterialTheme, so the preview wraps it in
    // MnSTheme; the empty lambda makes the button do nothing.
    MnSTheme {
        UpdateRequiredScreen {}
    }
}
