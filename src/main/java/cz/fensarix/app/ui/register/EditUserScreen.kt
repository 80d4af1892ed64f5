/*
 * Holds no form data of its own: every field, the children list, both checkboxes and the open
 * dialog live in the UserManageVM, and the composable reads and writes them directly. Fields are
 * pairs whose first part is the shown value; the pickers write a new value with false as the
 * second part. Two controllers are used. The app-level one leaves the form and opens the terms,
 * and the flow-level one moves on after a registration. Saving and registering run in a coroutine
 * bound to this composition and collect a Boolean flow, and only a true result navigates.
 */
package cz.fensarix.app.ui.register

import android.app.DatePickerDialog
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.navigation.NavHostController
import cz.fensarix.app.R
import cz.fensarix.app.tools.BackPressHandler
import cz.fensarix.app.tools.capitalized
import cz.fensarix.app.tools.dayMonthYearOrToday
import cz.fensarix.app.tools.fromAppDateOrToday
import cz.fensarix.app.tools.toAppDate
import cz.fensarix.app.tools.toDate
import cz.fensarix.app.ui.base.AppBar
import cz.fensarix.app.ui.base.BaseScreen
import cz.fensarix.app.ui.base.DividerHorizontal
import cz.fensarix.app.ui.base.Input
import cz.fensarix.app.ui.base.OutlineButton
import cz.fensarix.app.ui.base.TextButtonBottomLine
import cz.fensarix.app.ui.children.HasChildren
import cz.fensarix.app.ui.main.more.MoreRoutes
import cz.fensarix.app.ui.theme.blush
import cz.fensarix.app.ui.theme.grey
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textM
import cz.fensarix.app.ui.theme.titleM
import kotlinx.coroutines.launch
import org.koin.androidx.compose.getViewModel

/**
 * The user form. A registration starts empty and asks for the consent; an edit fills in the stored
 * user first and offers the account's deletion. The dialogs the view model asks for are drawn by
 * EditUserDialogs.
 *
 * @param parentController Controller of the app, used to leave the form.
 * @param controller Controller of the registration flow, used after a registration.
 * @param scrollToChildren Scroll down to the children part once it is laid out.
 */
@Composable
fun EditUserScreen(
    parentController: NavHostController,
    controller: NavHostController,
    isRegistration: Boolean,
    scrollToChildren: Boolean,
    viewModel: UserManageVM = getViewModel()
) {
    // Needed because DatePickerDialog is built from an Android Context and not from a composable.
    val context = LocalContext.current
    // Cleared after a date pick and before submitting, so no field stays focused once those
    // actions run.
    val focus = LocalFocusManager.current
    val scope = rememberCoroutineScope()
    val scrollState = rememberScrollState()
    // Controls BaseScreen around the whole form.
    val launchState = viewModel.launchState.collectAsState()
    // A single value, so the DropdownMenu here and EditUserDialogs below compare against the same
    // current dialog.
    val dialogs = viewModel.getDialogs().collectAsState()
    // Offset of the children part inside the scrolled column; 0 until it is laid out.
    val childrenOffset = remember { mutableStateOf(0) }

    // Keyed on Unit, so it runs once each time the screen enters composition. An edit loads the
    // stored user then, and a registration never loads it, which leaves the fields as the view
    // model starts them.
    LaunchedEffect(Unit) {
        if (isRegistration.not()) viewModel.fillUserData()
    }

    // Keyed on the offset, so it runs again every time layout reports a new position. The check
    // for a value above 0 skips the initial 0, before the Box is placed. If the children part
    // lands at y = 1200 px, it animates the scroll to 1200. It would scroll again if a later
    // layout moved the part, as long as scrollToChildren is true.
    LaunchedEffect(childrenOffset.value) {
        if (scrollToChildren && childrenOffset.value > 0) scrollState.animateScrollTo(childrenOffset.value)
    }

    // A registration just goes back; an edit asks before its changes are dropped.
    val back: () -> Unit = {
        if (isRegistration) parentController.popBackStack() else viewModel.showReturnWithoutSavingDialog()
    }
    // Gets the same lambda as the app bar icon, so system back and the arrow behave alike in both
    // modes.
    BackPressHandler(onBackPressed = back)

    Scaffold(topBar = {
        AppBar(
            title = stringResource(if (isRegistration) R.string.sign_up else R.string.my_account).capitalized,
            icon = Icons.Filled.ArrowBack,
            onIconClick = back
        )
    }) { padding ->
        BaseScreen(state = launchState.value, modifier = Modifier.padding(padding)) {
            // verticalScroll comes before padding, so the padding scrolls with the content instead
            // of staying fixed around it.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
                    .padding(MaterialTheme.spacing.large)
            ) {
                // Fields with no required-field text get an empty errorMessage, while name, last
                // name, email, birth date and phone get their own message.
                Input(viewModel.degree, stringResource(R.string.user_degree), errorMessage = "")
                Input(
                    viewModel.name,
                    stringResource(R.string.required_name_disabled),
                    Modifier.padding(top = MaterialTheme.spacing.medium),
                    errorMessage = stringResource(R.string.error_field_required_name)
                )
                Input(
                    viewModel.lastName,
                    stringResource(R.string.required_lastname_disabled),
                    Modifier.padding(top = MaterialTheme.spacing.medium),
                    errorMessage = stringResource(R.string.error_field_required_lastname)
                )
                Input(
                    viewModel.email,
                    stringResource(R.string.email2),
                    Modifier.padding(top = MaterialTheme.spacing.medium),
                    keyboardType = KeyboardType.Email,
                    errorMessage = stringResource(R.string.error_field_required_email)
                )
                // Focus on the birth date opens the date picker instead of the keyboard.
                Input(
                    viewModel.birthDate,
                    stringResource(R.string.minims_child_birthday),
                    Modifier.padding(top = MaterialTheme.spacing.medium),
                    readOnlyClick = {
                        // DatePickerDialog counts months from 0, as dayMonthYearOrToday and toDate do.
                        val (day, month, year) = viewModel.birthDate.value.first.fromAppDateOrToday.dayMonthYearOrToday()
                        DatePickerDialog(
                            context,
                            { _, pickedYear, pickedMonth, pickedDay ->
                                viewModel.birthDate.value = toDate(pickedYear, pickedMonth, pickedDay).toAppDate to false
                                // Runs only after a date is picked. Clearing focus here leaves the
                                // field unfocused, so focusing it again can open the picker again.
                                focus.clearFocus()
                            }, year, month, day
                        ).show()
                    },
                    trailingIcon = {
                        Icon(painterResource(id = R.drawable.ic_calendar), contentDescription = null)
                    },
                    errorMessage = stringResource(R.string.minims_child_add_fill_birthdate)
                )
                // The dialling code is picked in a dialog; the number is typed beside it.
                Row(modifier = Modifier.padding(top = MaterialTheme.spacing.medium)) {
                    // The dialling code gets a fixed width of three extraLarge spacings, and the
                    // phone number takes the rest of the row through weight(1f).
                    Box(Modifier.width(MaterialTheme.spacing.extraLarge * 3)) {
                        // Read-only here, since a tap asks the view model for the code dialog. The
                        // chosen code is written by EditUserDialogs, which receives the same
                        // phonePreNumber state.
                        Input(
                            viewModel.phonePreNumber,
                            stringResource(R.string.user_dialling_code),
                            readOnlyClick = viewModel::showPhonePreNumberDialog,
                            errorMessage = ""
                        )
                    }
                    // The small spacer keeps the two inputs from touching.
                    Spacer(Modifier.width(MaterialTheme.spacing.small))
                    Box(Modifier.weight(1f)) {
                        // The phone keyboard only changes the keys offered, so any check of the
                        // number is left to the view model.
                        Input(
                            viewModel.phoneNumber,
                            stringResource(R.string.user_phone),
                            keyboardType = KeyboardType.Phone,
                            errorMessage = stringResource(R.string.error_field_required_phone)
                        )
                    }
                }
                Input(
                    viewModel.street,
                    stringResource(R.string.user_street),
                    Modifier.padding(top = MaterialTheme.spacing.medium),
                    errorMessage = ""
                )
                Row(modifier = Modifier.padding(top = MaterialTheme.spacing.medium)) {
                    // Street number and city number get weight 1 each, so they split the row's
                    // width equally.
                    Box(Modifier.weight(1f)) {
                        Input(viewModel.number, stringResource(R.string.user_street_no), errorMessage = "")
                    }
                    Spacer(Modifier.width(MaterialTheme.spacing.small))
                    Box(Modifier.weight(1f)) {
                        Input(viewModel.cityNumber, stringResource(R.string.user_city_no), errorMessage = "")
                    }
                }
                Input(
                    viewModel.city,
                    stringResource(R.string.user_city),
                    Modifier.padding(top = MaterialTheme.spacing.medium),
                    errorMessage = ""
                )
                // The number keyboard is only an input hint and does not reject other characters
                // that arrive, for example by paste.
                Input(
                    viewModel.postcode,
                    stringResource(R.string.user_zip),
                    Modifier.padding(top = MaterialTheme.spacing.medium),
                    keyboardType = KeyboardType.Number,
                    errorMessage = ""
                )

                // The answers open under the field while the view model asks for them.
                Box(
                    modifier = Modifier
                        .padding(top = MaterialTheme.spacing.medium)
                        .onGloballyPositioned { childrenOffset.value = it.positionInParent().y.toInt() }
                ) {
                    // Shows the stored HasChildren answer through valueMapper as its label text. A
                    // tap sets the dialog state, which opens the menu below.
                    Input(
                        viewModel.hasChildren,
                        stringResource(R.string.minims_banner_title),
                        readOnlyClick = viewModel::showChildrenDialog,
                        trailingIcon = {
                            Icon(painterResource(id = R.drawable.ic_chevron_down), contentDescription = null)
                        },
                        errorMessage = "",
                        valueMapper = { stringResource(it.label) }
                    )
                    // Opened and closed only through the view model's dialog value. Both a dismiss
                    // and a choice call hideDialog, because nothing local holds the expanded flag.
                    // The surrounding Box anchors the menu under the field.
                    DropdownMenu(
                        expanded = dialogs.value == UserManageVM.Dialogs.HasChildren,
                        onDismissRequest = viewModel::hideDialog
                    ) {
                        // One item is shown per HasChildren value, in declaration order. A choice
                        // writes the answer with false and then closes the menu.
                        HasChildren.values().forEach { answer ->
                            DropdownMenuItem(onClick = {
                                viewModel.hasChildren.value = answer to false
                                viewModel.hideDialog()
                            }) {
                                Text(text = stringResource(answer.label), style = textM)
                            }
                        }
                    }
                }

                // Children are sent only for a Yes answer, so only then are they listed.
                if (viewModel.hasChildren.value.first == HasChildren.Yes) {
                    // Shown only for a Yes answer, so switching the answer away from Yes hides the
                    // list without clearing the view model's children.
                    Text(
                        text = stringResource(R.string.minims_profile_my_children),
                        modifier = Modifier.padding(vertical = MaterialTheme.spacing.medium),
                        style = titleM
                    )
                    // Each child is taken apart into its name and birth date states, and the row
                    // joins their first parts. For example, the name Anna and a stored date
                    // 1.2.2020 show as "Anna, 1.2.2020".
                    viewModel.children.value.forEachIndexed { index, (name, birthDate) ->
                        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = "${name.value.first}, ${birthDate.value.first}",
                                modifier = Modifier.weight(1f),
                                style = textM
                            )
                            // Passes the row's index, so the removal dialog is told which child by
                            // position in the current list.
                            IconButton(onClick = { viewModel.showRemoveKidDialog(index) }) {
                                Icon(painterResource(id = R.drawable.ic_close), contentDescription = null)
                            }
                        }
                        // A divider follows every row, including the last one, just above the add
                        // button.
                        DividerHorizontal()
                    }
                    // Adding a child goes through the view model, which decides what to show; this
                    // screen navigates nothing for it.
                    OutlineButton(
                        Modifier.padding(top = MaterialTheme.spacing.medium),
                        label = stringResource(R.string.minims_profile_add_child),
                        icon = painterResource(R.drawable.ic_plus),
                        onClick = viewModel::showAddKidScreen
                    )
                }

                // The terms are agreed to only when registering; an existing user has agreed.
                if (isRegistration) {
                    // Built only for a registration. The link opens the terms on the app
                    // controller, which puts them on top of the form in the back stack.
                    Row(
                        modifier = Modifier.padding(top = MaterialTheme.spacing.medium),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // agree is written on every toggle, and the form reads it back as the
                        // checkbox state.
                        Checkbox(checked = viewModel.agree.value, onCheckedChange = { viewModel.agree.value = it })
                        TextButtonBottomLine(
                            stringResource(R.string.terms),
                            grey,
                            { parentController.navigate(MoreRoutes.TermsConditions.route) }
                        )
                    }
                }
                Row(
                    modifier = Modifier.padding(top = MaterialTheme.spacing.small),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The advertising consent is shown in both modes and written straight into the
                    // view model, just like agree.
                    Checkbox(checked = viewModel.agreeAds.value, onCheckedChange = { viewModel.agreeAds.value = it })
                    Text(text = stringResource(R.string.user_agree_ads), style = textM)
                }

                // The same button registers or saves, and only its label and the branch below
                // depend on isRegistration.
                OutlineButton(
                    Modifier.padding(top = MaterialTheme.spacing.extraLarge),
                    label = stringResource(if (isRegistration) R.string.sign_up else R.string.minims_child_save),
                    icon = painterResource(R.drawable.ic_check)
                ) {
                    // Clears focus before the request, so no field keeps focus or the keyboard
                    // while it runs.
                    focus.clearFocus()
                    // Tied to this composition, so leaving the screen stops waiting for the result.
                    scope.launch {
                        if (isRegistration) {
                            // collect suspends until the flow ends and handles every emission. A
                            // false result leaves the user on the form, and a true one records the
                            // result and moves on.
                            viewModel.attemptUserRegister().collect { registered ->
                                if (registered) {
                                    // The screen this flow returns to reads this and goes on to main.
                                    parentController.previousBackStackEntry?.savedStateHandle?.set("RegisterResult", true)
                                    // The result is written before navigating, on the entry below
                                    // the current one in the app controller, while that entry is
                                    // still reachable as previousBackStackEntry.
                                    controller.navigateAfterRegistration()
                                }
                            }
                        } else {
                            // A successful save pops the form off the app controller, and a false
                            // result keeps it open.
                            viewModel.attemptUserSave().collect { saved ->
                                if (saved) parentController.popBackStack()
                            }
                        }
                    }
                }

                if (isRegistration.not()) {
                    // Deletion is offered only when editing, centred inside the column. The tap
                    // goes straight to attemptDelete, which decides whether anything is shown
                    // first.
                    TextButtonBottomLine(
                        stringResource(R.string.delete_account_action),
                        blush,
                        viewModel::attemptDelete,
                        Modifier
                            .padding(top = MaterialTheme.spacing.large)
                            .align(Alignment.CenterHorizontally)
                    )
                }
            }
        }
    }

    // Placed after the Scaffold and given the same dialogs state, so it and the DropdownMenu agree
    // on which dialog is open. Its popBack leaves through the app controller, like the
    // registration back step.
    EditUserDialogs(
        viewModel = viewModel,
        children = viewModel.children,
        dialogs = dialogs,
        phonePreNumber = viewModel.phonePreNumber,
        focus = focus,
        popBack = { parentController.popBackStack() }
    )
}
