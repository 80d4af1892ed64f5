/*
 * Shows the scrollable welcome page of the registration flow: a loyalty card, a title, a message
 * and a continue button, under a top bar holding only the centred logo. Tapping the card only asks
 * the user view model to show a card dialog. The screen observes that model's dialog state and,
 * while it holds a card dialog, draws a barcode dialog for the card's number, clearing the state
 * on dismiss. Continue hands control to the registration navigation controller.
 */
package cz.fensarix.app.ui.register

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import cz.fensarix.app.R
import cz.fensarix.app.ui.base.OutlineButton
import cz.fensarix.app.ui.dialog.MSDialogEAN
import cz.fensarix.app.ui.main.user.UserVM
import cz.fensarix.app.ui.main.user.pages.userpages.LoyaltyCard
import cz.fensarix.app.ui.theme.elevation
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textM
import cz.fensarix.app.ui.theme.titleL
import org.koin.androidx.compose.getViewModel
import androidx.navigation.NavHostController

@Composable
fun WelcomeScreen(parentController: NavHostController, registrationController: NavHostController, vm: UserVM = getViewModel()) {
    // Collecting as state makes the screen recompose whenever the view model's dialog flow emits,
    // so the dialog below appears and disappears with it.
    val state = vm.dialog.collectAsState()

    Scaffold(topBar = {
        ImageHeaderTopAppBar()
    }) {
        val padding = it.calculateTopPadding()

        Column(
            Modifier
                .padding(MaterialTheme.spacing.large)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            LoyaltyCard {
                // Only changes the dialog state; the dialog itself is drawn after the Scaffold
                // once the collected state recomposes the screen.
                vm.showDialog(UserVM.UserDialogs.Card())
            }

            Spacer(Modifier.height(MaterialTheme.spacing.extraLarge))

            Text(
                    text = stringResource(R.string.welcome_page_title),
                    style = titleL,
            )

            Spacer(Modifier.height(MaterialTheme.spacing.large))

            Text(text = stringResource(R.string.welcome_page_message),
                    style = textM)

            Spacer(Modifier.height(MaterialTheme.spacing.extraLarge))

            OutlineButton(
                    label = stringResource(R.string.all_continue),
            ) {
                registrationController.navigateAfterWelcome()
            }
        }
    }

    // Copying into a local lets the type check below smart-cast, which a property read through
    // State would not allow.
    val value = state.value
    // Any other dialog value, or none, draws nothing here.
    if (value is UserVM.UserDialogs.Card) {
        MSDialogEAN(ean = value.cardNo) {
            // Clearing the state on dismiss removes the dialog on the next recomposition;
            // otherwise it would stay shown.
            vm.clearDialogs()
        }
    }
}

/**
 * Top bar without navigation that shows only the logo, centred.
 */
@Composable
fun ImageHeaderTopAppBar() {
    TopAppBar(
        backgroundColor = MaterialTheme.colors.background,
        elevation = MaterialTheme.elevation.zero
    ) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // A null content description marks the logo as decorative for accessibility services.
            Image(
                painter = painterResource(R.drawable.ic_logo),
                contentDescription = null
            )
        }
    }
}
