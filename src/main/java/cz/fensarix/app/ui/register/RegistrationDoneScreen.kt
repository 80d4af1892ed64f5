/*
 * Renders the screen that closes registration and records where the user heard of the app. It
 * holds no state of its own. Each source option first sends its own event through logEvent and
 * then navigates. Only the in-store option calls navigateToStoresPick on registrationController.
 * The other five options, and the close icon in the top bar, call navigateAfterRegDone on
 * parentController.
 */
package cz.fensarix.app.ui.register

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import cz.fensarix.app.R
import cz.fensarix.app.tools.capitalized
import cz.fensarix.app.tools.logEvent
import cz.fensarix.app.ui.base.AppBar
import cz.fensarix.app.ui.main.more.pages.MenuItem
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textM

/**
 * Shown after the registration is complete. Asks the user where they learned about the app,
 * logs the chosen source and continues.
 *
 * @param parentController Controller used to leave the registration flow.
 * @param registrationController Controller of the registration flow, used for the store pick.
 */
@Composable
fun RegistrationDoneScreen(
    parentController: NavHostController,
    registrationController: NavHostController
) {
    // The close icon calls navigateAfterRegDone without calling logEvent, so closing the screen
    // this way records no source event.
    Scaffold(
        topBar = {
            AppBar(
                title = stringResource(R.string.registration_source_completition).capitalized,
                icon = Icons.Filled.Close,
                onIconClick = {
                    parentController.navigateAfterRegDone()
                }
            )
        }
    ) { paddingValues ->
        paddingValues.calculateTopPadding()

        // Padding is applied before verticalScroll, so the content scrolls inside the padded area.
        // The scroll lets the image, the prompt and all six options stay reachable on short
        // screens.
        Column(
            modifier = Modifier
                .padding(MaterialTheme.spacing.large)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A null contentDescription marks the check image as decorative for accessibility
            // services. The align call centres only this image, while the rest of the column stays
            // start-aligned.
            Image(
                painter = painterResource(id = R.drawable.ic_big_check),
                contentDescription = null,
                modifier = Modifier
                    .padding(horizontal = MaterialTheme.spacing.large)
                    .align(Alignment.CenterHorizontally)
            )

            Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

            // This prompt sits between two large spacers, which separate it from the image above
            // and the option list below.
            Text(
                text = stringResource(R.string.registration_source_choose),
                style = textM,
            )

            Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

            // Each onClick ignores both lambda arguments. The event is logged before navigation,
            // so the event is sent even though the screen changes right after.
            MenuItem(R.string.registration_source_in_store, onClick = { _, _ ->
                logEvent("registration_source_in_store")
                registrationController.navigateToStoresPick()
            })

            // This option and the ones after it follow the same pattern, and they differ only in
            // the string resource and the event name.
            MenuItem(R.string.registration_source_newsletter, onClick = { _, _ ->
                logEvent("registration_source_newsletter")
                parentController.navigateAfterRegDone()
            })

            MenuItem(R.string.registration_source_socials, onClick = { _, _ ->
                logEvent("registration_source_socials")
                parentController.navigateAfterRegDone()
            })

            MenuItem(R.string.registration_source_recommendation, onClick = { _, _ ->
                logEvent("registration_source_recommendation")
                parentController.navigateAfterRegDone()
            })

            MenuItem(R.string.registration_source_external_marketing, onClick = { _, _ ->
                logEvent("registration_source_external_marketing")
                parentController.navigateAfterRegDone()
            })

            // Every event name is the same text as the name of its string resource, so adding an
            // option means adding both under one name.
            MenuItem(R.string.registration_source_other, onClick = { _, _ ->
                logEvent("registration_source_other")
                parentController.navigateAfterRegDone()
            })

        }
    }
}
