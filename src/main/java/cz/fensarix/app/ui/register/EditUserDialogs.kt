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
    // The delete flow runs in this composition-bound scope, so its collection is cancelled if this
    // composable leaves. Every value the flow emits calls popBack.
    val coroutineScope = rememberCoroutineScope()

    // The add-child screen sits outside the when so it can fade in and out as the dialog value
    // changes, instead of appearing and vanishing abruptly.
    AnimatedVisibility(
        visible = dialogs.value is UserManageVM.Dialogs.AddKid,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // The screen gets a copy of the list, so its edits reach children only when updateList
        // assigns the new list.
        AddKidScreen(
            vm = getViewModel<ChildrenVM>(),
            back = viewModel::hideDialog,
            list = children.value.toMutableList(),
            updateList = { newList -> children.value = newList; viewModel.hideDialog() }
        )
    }

    // The else branch covers null, meaning no dialog is shown, and then clears focus.
    when (val s = dialogs.value) {
        UserManageVM.Dialogs.BirthDate -> MSDialog(
            posButton = stringResource(string.ok),
            title = stringResource(string.error_min_age_title),
            message = stringResource(string.error_min_age),
            onPos = viewModel::hideDialog,
        )

        UserManageVM.Dialogs.HaveToAgree -> MSDialog(
            posButton = stringResource(string.ok),
            title = stringResource(string.dialog_have_to_agree),
            onPos = viewModel::hideDialog,
        )

        is UserManageVM.Dialogs.ReturnWithoutSaving -> MSDialog(
            posButton = stringResource(string.dialog_return_without_saving_btn_positive),
            negButton = stringResource(string.dialog_return_without_saving_btn_negative),
            title = stringResource(string.dialog_return_without_saving_title),
            message = stringResource(string.dialog_return_without_saving_message),
            onPos = viewModel::hideDialog,
            onNeg = { popBack() },
        )

        // The screen itself is drawn by the AnimatedVisibility above. This branch only routes the
        // system back press to hideDialog, so back closes the screen instead of leaving the edit
        // screen.
        UserManageVM.Dialogs.AddKid -> { /* Screen */
            BackPressHandler(onBack = viewModel::hideDialog)
        }

        is UserManageVM.Dialogs.DeleteAccount -> MSDialog(
            posButton = stringResource(string.delete_account_action),
            negButton = stringResource(string.cancel),
            title = stringResource(string.delete_account_action),
            message = stringResource(string.delete_account_message),
            onPos = { coroutineScope.launch { s.delete().collect { popBack() } } },
            onNeg = viewModel::hideDialog,
        )

        // Either button stores its dialling code paired with false, then closes the dialog.
        UserManageVM.Dialogs.PhonePreNumber -> MSDialog(
            posButton = "+420",
            negButton = "+421",
            title = stringResource(string.dialling_code_dialog_title),
            painter = painterResource(R.drawable.ic_earth),
            onPos = {
                phonePreNumber.value = "+420" to false
                viewModel.hideDialog()
            },
            onNeg = {
                phonePreNumber.value = "+421" to false
                viewModel.hideDialog()
            },
        )

        is UserManageVM.Dialogs.RemoveKid -> MSDialog(
            posButton = stringResource(string.minims_profile_edit_remove_child_dialog_delete),
            negButton = stringResource(string.cancel),
            title = stringResource(string.minims_profile_edit_remove_child_dialog_title),
            onPos = {
                children.value = children.value.toMutableList().apply { removeAt(s.index) }
                viewModel.hideDialog()
            },
            onNeg = viewModel::hideDialog
        )

        is UserManageVM.Dialogs.Custom -> MSDialog(
            posButton = stringResource(string.ok),
            title = stringResource(s.title),
            message = s.message?.let {
                // A null message shows the dialog with no message text.
                stringResource(it)
            },
            onPos = viewModel::hideDialog,
        )

        else -> focus.clearFocus()
    }
}
