/*
 * Shows the overlay that matches the view model's current dialog state on the user edit screen.
 * The AddKid state opens a full-screen child wizard with a fade. Every other non-null state
 * covered here maps to an MSDialog. Its buttons either only call hideDialog or first write into
 * children or phonePreNumber, which the caller owns. When the state is null, or matches no branch,
 * focus is cleared instead.
 */
package cz.fensarix.app.ui.register

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import cz.fensarix.app.R
import cz.fensarix.app.R.string
import cz.fensarix.app.tools.BackPressHandler
import cz.fensarix.app.ui.children.AddKidScreen
import cz.fensarix.app.ui.children.ChildrenVM
import cz.fensarix.app.ui.dialog.MSDialog
import kotlinx.coroutines.launch
import org.koin.androidx.compose.getViewModel

/**
 * Shows the dialog matching the current [dialogs] value.
 *
 * @param viewModel ViewModel for UI related data.
 * @param children List of edited children.
 * @param focus Focus to clear if no dialog is shown.
 * @param popBack Go back to previous screen.
 */
@Composable
fun EditUserDialogs(
    viewModel: UserManageVM,
    children: MutableState<List<Triple<MutableState<Pair<String, Boolean>>, MutableState<Pair<String, Boolean>>, MutableState<Boolean>>>>,
    dialogs: State<UserManageVM.Dialogs?>,
    phonePreNumber: MutableState<Pair<String, Boolean>>,
    focus: FocusManager,
    popBack: () -> Unit
) {
    // Scope tied to this composition. The delete confirmation collects the flow returned by
    // delete() in it and calls popBack on every value that flow emits.
    val coroutineScope = rememberCoroutineScope()

    // Placed outside the when so the fade-out can still run after the state leaves AddKid. The
    // matching when branch only handles the back press.
    AnimatedVisibility(
        visible = dialogs.value is UserManageVM.Dialogs.AddKid,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // The wizard starts from a copy of the current children. On completion the whole list is
        // replaced, then the dialog is hidden. Leaving through leaveChildrenWizard hides it
        // without touching children.
        AddKidScreen(
            viewModel = getViewModel<ChildrenVM>(),
            leaveChildrenWizard = viewModel::hideDialog,
            initChildren = children.value.toMutableList(),
            createdKidsHandler = { newList -> children.value = newList; viewModel.hideDialog() }
        )
    }

    // Bound to a local val so the smart cast exposes the data of DeleteAccount, RemoveKid and
    // Custom. RemoveKid builds a new list without the entry at its index, so index 1 of three
    // entries keeps the first and the third. Assigning a new list, not mutating the old one, is
    // what updates the state.
    when (val dialog = dialogs.value) {
        // Information-only dialog whose single button just hides it.
        UserManageVM.Dialogs.BirthDate -> MSDialog(
            confirmButton = stringResource(string.ok),
            title = stringResource(string.error_min_age_title),
            message = stringResource(string.error_min_age),
            onConfirmRequest = viewModel::hideDialog,
        )

        UserManageVM.Dialogs.HaveToAgree -> MSDialog(
            confirmButton = stringResource(string.ok),
            title = stringResource(string.dialog_have_to_agree),
            onConfirmRequest = viewModel::hideDialog,
        )

        is UserManageVM.Dialogs.ReturnWithoutSaving -> MSDialog(
            confirmButton = stringResource(string.dialog_return_without_saving_btn_positive),
            dismissButton = stringResource(string.dialog_return_without_saving_btn_negative),
            title = stringResource(string.dialog_return_without_saving_title),
            message = stringResource(string.dialog_return_without_saving_message),
            onConfirmRequest = viewModel::hideDialog,
            onDismissRequest = { popBack() },
        )

        // No dialog is drawn here because AnimatedVisibility above draws the screen. A back press
        // closes the wizard rather than leaving the edit screen.
        UserManageVM.Dialogs.AddKid -> { /* Screen */
            BackPressHandler(onBackPressed = viewModel::hideDialog)
        }

        is UserManageVM.Dialogs.DeleteAccount -> MSDialog(
            confirmButton = stringResource(string.delete_account_action),
            dismissButton = stringResource(string.cancel),
            title = stringResource(string.delete_account_action),
            message = stringResource(string.delete_account_message),
            onConfirmRequest = { coroutineScope.launch { dialog.delete().collect { popBack() } } },
            onDismissRequest = viewModel::hideDialog,
        )

        // Confirm sets the prefix to +420 and dismiss sets it to +421. Either choice resets the
        // paired Boolean to false before hiding.
        UserManageVM.Dialogs.PhonePreNumber -> MSDialog(
            confirmButton = "+420",
            dismissButton = "+421",
            title = stringResource(string.dialling_code_dialog_title),
            icon = painterResource(R.drawable.ic_earth),
            onConfirmRequest = {
                phonePreNumber.value = "+420" to false
                viewModel.hideDialog()
            },
            onDismissRequest = {
                phonePreNumber.value = "+421" to false
                viewModel.hideDialog()
            },
        )

        is UserManageVM.Dialogs.RemoveKid -> MSDialog(
            confirmButton = stringResource(string.minims_profile_edit_remove_child_dialog_delete),
            dismissButton = stringResource(string.cancel),
            title = stringResource(string.minims_profile_edit_remove_child_dialog_title),
            onConfirmRequest = {
                children.value = children.value.toMutableList().apply { removeAt(dialog.index) }
                viewModel.hideDialog()
            },
            onDismissRequest = viewModel::hideDialog
        )

        is UserManageVM.Dialogs.Custom -> MSDialog(
            confirmButton = stringResource(string.ok),
            title = stringResource(dialog.title),
            message = dialog.message?.let {
                // The message is optional. When it is null the dialog gets no message, otherwise
                // the resource id is resolved here.
                stringResource(it)
            },
            onConfirmRequest = viewModel::hideDialog,
        )

        else -> focus.clearFocus()
    }
}
