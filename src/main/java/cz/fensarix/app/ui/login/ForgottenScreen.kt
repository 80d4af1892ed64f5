/*
 * Composable screen where the user types an email to request a forgotten card number from LoginVM,
 * with a button that opens an email to customer support. ForgottenScreen collects two view-model
 * flows: forgottenState feeds BaseScreen and the success dialog, and dialogs feeds an optional
 * custom dialog. The email field's state object is shared by Input and by forgottenCardAttempt.
 * When the request succeeds, confirming the dialog calls clearState on forgottenState before
 * navigating back.
 */
package cz.fensarix.app.ui.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign

import cz.fensarix.app.R
import cz.fensarix.app.tools.CustomerSupportEmail
import cz.fensarix.app.tools.openEmail
import cz.fensarix.app.ui.base.AppBar
import cz.fensarix.app.ui.base.BaseScreen
import cz.fensarix.app.ui.base.Input
import cz.fensarix.app.ui.base.OutlineButton
import cz.fensarix.app.ui.base.Success
import cz.fensarix.app.ui.dialog.MSDialog
import cz.fensarix.app.ui.theme.grey
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textM
import cz.fensarix.app.ui.theme.textS
import cz.fensarix.app.ui.theme.titleL

@Composable
fun ForgottenScreen(viewModel: LoginVM, popBack: () -> Unit) {
    val context = LocalContext.current
    // Holds a pair of text and a Boolean, starting as empty text and false. It is kept across
    // recompositions by remember, and the whole MutableState is handed to both Input and the view
    // model.
    val email = remember { mutableStateOf("" to false) }
    // collectAsState recomposes this screen whenever either flow emits, so the content, the custom
    // dialog and the success dialog always reflect the latest values.
    val state by viewModel.forgottenState.collectAsState()
    val dialogs by viewModel.dialogs.collectAsState()
    Scaffold(topBar = {
        AppBar(
            title = stringResource(R.string.forgotten_card_number),
            icon = Icons.Filled.Close,
        ) { popBack() }
    }) {
        // The Scaffold's inner padding is applied here so the content starts below the app bar,
        // and BaseScreen receives the current forgottenState.
        BaseScreen(state, modifier = Modifier.padding(it)) {
            // Vertical scrolling lets the text, the input and both buttons stay reachable on short
            // screens or while the keyboard is open.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(MaterialTheme.spacing.large)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(R.string.title_forgot_password),
                    style = titleL,
                )
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.extraLarge))
                Text(
                    text = stringResource(R.string.forgot_password_text),
                    style = textM,
                )
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.extraLarge))
                Input(
                    value = email,
                    label = stringResource(R.string.email2),
                    modifier = Modifier.padding(top = MaterialTheme.spacing.large),
                    keyboardType = KeyboardType.Email,
                    errorMessage = stringResource(R.string.error_field_required_email)
                )
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))
                OutlineButton(
                    label = stringResource(R.string.send),
                    icon = painterResource(id = R.drawable.ic_send),
                ) {
                    // The MutableState itself is passed, not its current value. The view model
                    // therefore reads the text as it is at click time and can write back into the
                    // same pair that Input displays.
                    viewModel.forgottenCardAttempt(email)
                }
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.extraLarge))
                Text(
                    text = stringResource(R.string.cant_get_card_number),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth(),
                    style = textM,
                )
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.extraSmall))
                Text(
                    text = stringResource(R.string.contact_customer_support),
                    color = grey,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth(),
                    style = textS,
                )
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.extraSmall))
                OutlineButton(
                    label = stringResource(R.string.customer_support),
                    backgroundColor = Color.Transparent,
                ) {
                    // Uses the context captured at composition to open an email addressed to
                    // CustomerSupportEmail.
                    context.openEmail(CustomerSupportEmail)
                }
            }
        }
    }
    // Binding the delegated dialogs value to a local val allows the smart cast to Custom, so its
    // title and message can be read. Any other dialog value draws nothing here.
    when (val dialog = dialogs) {
        is LoginVM.LoginDialogs.Custom -> {
            MSDialog(
                title = stringResource(dialog.title),
                message = dialog.message?.let { stringResource(it) },
                confirmButton = stringResource(R.string.ok),
                onConfirmRequest = viewModel::hideDialog,
            )
        }
        else -> {}
    }

    // This dialog is drawn outside the Scaffold and stays visible for as long as forgottenState is
    // Success. Its confirm action calls clearState on that flow first and then pops back.
    if (state is Success) {
        MSDialog(
            title = stringResource(R.string.dialog_email_sent_title),
            message = stringResource(R.string.dialog_email_sent_message),
            confirmButton = stringResource(R.string.ok),
            onConfirmRequest = {
                viewModel.clearState(viewModel.forgottenState)
                popBack()
            },
        )
    }
}
