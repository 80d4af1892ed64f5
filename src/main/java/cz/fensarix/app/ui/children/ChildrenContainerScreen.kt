/*
 * Runs a two-step children wizard: an intro screen records whether the user has children, and a
 * form collects each child's name and birthdate. ChildrenContainerScreen hosts both steps in one
 * NavHost and passes them the same ChildrenVM, whose launchState each screen feeds into
 * BaseScreen. The intro calls saveUserHasChildren, then either moves on to the form or leaves the
 * wizard. Each form row is a Triple of states: name text with a flag, birthdate text with a flag,
 * and an over-age flag. The form sends all rows through submitChildren and leaves the wizard when
 * that flow emits, while toApi turns one row into a ChildAPI.
 */
package cz.fensarix.app.ui.children

import android.app.DatePickerDialog
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import cz.fensarix.app.R
import cz.fensarix.app.data.model.common.ChildAPI
import cz.fensarix.app.tools.clearBackStack
import cz.fensarix.app.tools.dayMonthYearOrToday
import cz.fensarix.app.tools.fromAppDate
import cz.fensarix.app.tools.fromAppDateOrToday
import cz.fensarix.app.tools.toApiDate
import cz.fensarix.app.tools.toAppDate
import cz.fensarix.app.tools.toDate
import cz.fensarix.app.ui.base.AppBar
import cz.fensarix.app.ui.base.BaseScreen
import cz.fensarix.app.ui.base.Input
import cz.fensarix.app.ui.base.OutlineButton
import cz.fensarix.app.ui.theme.heritageGreen
import cz.fensarix.app.ui.theme.spacing
import cz.fensarix.app.ui.theme.textL
import cz.fensarix.app.ui.theme.textXSBold
import cz.fensarix.app.ui.theme.titleL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.getViewModel

/**
 * startRoute picks which step shows first. Both destinations get the same viewModel instance,
 * which Koin supplies by default, so state held in it is shared across the two steps.
 */
@Composable
fun ChildrenContainerScreen(startRoute: String, leaveChildrenWizard: () -> Unit, viewModel: ChildrenVM = getViewModel()) {
    // The controller is remembered, so it and its back stack survive recomposition of this host.
    val navController = rememberNavController()

    NavHost(navController = navController, startDestination = startRoute) {

        // The intro step's moveNextStep navigates to AddKid with clearBackStack applied in the
        // navigation options block.
        composable(ChildrenRoutes.ActivateChildren.route) {
            ActivateScreen(
                viewModel,
                leaveChildrenWizard,
                moveNextStep = { navController.navigate(ChildrenRoutes.AddKid.route) { clearBackStack() } }
            )
        }

        // The form is opened with the default empty initChildren and no handler, so it starts from
        // one blank row and submits with a null createdKidsHandler.
        composable(ChildrenRoutes.AddKid.route) {
            AddKidScreen(
                viewModel,
                leaveChildrenWizard
            )
        }
    }
}

/**
 * initChildren lets a caller prefill rows, and createdKidsHandler is passed unchanged to
 * submitChildren. The default list is created anew on each call.
 */
@Composable
fun AddKidScreen(
    viewModel: ChildrenVM,
    leaveChildrenWizard: () -> Unit,
    initChildren: List<Triple<MutableState<Pair<String, Boolean>>, MutableState<Pair<String, Boolean>>, MutableState<Boolean>>> = mutableListOf(),
    createdKidsHandler: ((List<Triple<MutableState<Pair<String, Boolean>>, MutableState<Pair<String, Boolean>>, MutableState<Boolean>>>) -> Unit)? = null
) {
    val context = LocalContext.current
    val manager = LocalFocusManager.current
    // The collected launchState is handed to BaseScreen and recomposes this screen whenever it
    // changes.
    val state = viewModel.launchState.collectAsState()
    // The scope is bound to this composition, so coroutines launched from the buttons are
    // cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // remember keeps the list across recompositions, so a later change to the initChildren
    // argument is not picked up here.
    val children = remember { mutableStateOf(initChildren) }

    // Start with a single blank child form when nothing was passed in
    LaunchedEffect("InitChildren") {
        // The constant key makes this effect run once each time the screen enters composition.
        // Until it runs, an empty initChildren renders no rows.
        children.value = if (initChildren.isEmpty()) {
            mutableListOf(newEmptyChild())
        } else {
            initChildren
        }
    }

    Scaffold(
        topBar = {
            AppBar(
                title = "",
                icon = Icons.Default.Close,
                onIconClick = leaveChildrenWizard
            )
        }
    ) {
        BaseScreen(
            state = state.value,
            modifier = Modifier.padding(it)
        ) {
            AddKidScreenContent(
                children,
                context,
                manager,
                coroutineScope,
                viewModel,
                createdKidsHandler,
                leaveChildrenWizard
            )
        }
    }
}

/**
 * Each call makes new state objects, so rows never share state. Both texts start empty and every
 * flag starts false.
 */
private fun newEmptyChild(): Triple<MutableState<Pair<String, Boolean>>, MutableState<Pair<String, Boolean>>, MutableState<Boolean>> =
    Triple(mutableStateOf("" to false), mutableStateOf("" to false), mutableStateOf(false))

/**
 * Has the same close-icon app bar and BaseScreen wrapping as AddKidScreen, but no form state,
 * focus handling or context.
 */
@Composable
fun ActivateScreen(viewModel: ChildrenVM, leaveChildrenWizard: () -> Unit, moveNextStep: () -> Unit) {
    val coroutineScope = rememberCoroutineScope()
    val state = viewModel.launchState.collectAsState()

    Scaffold(
        topBar = {
            AppBar(
                title = "",
                icon = Icons.Default.Close,
                onIconClick = leaveChildrenWizard
            )
        }
    ) {
        BaseScreen(
            state = state.value,
            modifier = Modifier.padding(it)
        ) {
            ActivateScreenContent(
                coroutineScope,
                viewModel,
                moveNextStep,
                leaveChildrenWizard
            )
        }
    }
}

/**
 * The name text is used as is. The birthdate is parsed from app format and reformatted for the
 * API, and becomes "" when parsing yields null. For example, an unparseable "abc" gives
 * ChildAPI(name, ""). The over-age flag and the two Pair flags are not sent. The out projections
 * let this run on Triples of MutableState subtypes.
 */
fun Triple<out MutableState<Pair<String, Boolean>>, out MutableState<Pair<String, Boolean>>, out MutableState<Boolean>>.toApi(): ChildAPI =
    ChildAPI(first.value.first, second.value.first.fromAppDate?.toApiDate ?: "")

@Composable
private fun ActivateScreenContent(
    scope: CoroutineScope,
    vm: ChildrenVM,
    moveNextStep: () -> Unit,
    leaveChildrenWizard: () -> Unit,
) {
    // The outer Box lays the badge, aligned top-end, over the full-height column, so the badge
    // overlaps the banner.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Box(
            modifier = Modifier.padding(MaterialTheme.spacing.medium).align(Alignment.TopEnd),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(R.drawable.ic_star_badge),
                contentDescription = null
            )
            // Each word of the badge label goes on its own line
            Text(
                text = stringResource(id = R.string.new_function).replace(" ", "\n"),
                color = heritageGreen,
                modifier = Modifier.align(Alignment.Center),
                textAlign = TextAlign.Center,
                style = textXSBold
            )
        }
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.mini_ms_banner_big),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(MaterialTheme.spacing.large))
            Text(
                text = stringResource(R.string.minims_intro_title),
                modifier = Modifier.padding(horizontal = MaterialTheme.spacing.large),
                style = titleL
            )
            Spacer(Modifier.height(MaterialTheme.spacing.large))
            Text(
                text = stringResource(R.string.minims_intro_description),
                modifier = Modifier.padding(horizontal = MaterialTheme.spacing.large),
                style = textL
            )
            // This weighted spacer takes up the leftover height and pushes both buttons to the
            // bottom of the column.
            Spacer(Modifier.weight(1f))
            OutlineButton(
                Modifier.padding(horizontal = MaterialTheme.spacing.large),
                stringResource(R.string.minims_intro_have_children),
                onClick = {
                    scope.launch {
                        // saveUserHasChildren may return null. In that case nothing is collected
                        // and the screen stays put. Otherwise moveNextStep runs once for every
                        // emission of the flow.
                        vm.saveUserHasChildren(true)?.collect {
                            moveNextStep()
                        }
                    }
                }
            )
            Spacer(Modifier.height(MaterialTheme.spacing.medium))
            OutlineButton(
                Modifier.padding(horizontal = MaterialTheme.spacing.large),
                stringResource(R.string.minims_intro_no_children),
                onClick = {
                    scope.launch {
                        // Same flow as the yes button, but it saves false and leaves the wizard on
                        // each emission instead of moving to the form.
                        vm.saveUserHasChildren(false)?.collect {
                            leaveChildrenWizard()
                        }
                    }
                }
            )
            Spacer(Modifier.height(MaterialTheme.spacing.large))
        }
    }
}

/**
 * Renders one name input and one birthdate input per row, a button that appends a blank row, and a
 * save button. Rows can be added but never removed here.
 */
@Composable
private fun AddKidScreenContent(
    children: MutableState<List<Triple<MutableState<Pair<String, Boolean>>,
            MutableState<Pair<String, Boolean>>, MutableState<Boolean>>>>,
    context: Context,
    focusManager: FocusManager,
    scope: CoroutineScope,
    viewModel: ChildrenVM,
    createdKidsHandler: ((List<Triple<MutableState<Pair<String, Boolean>>,
            MutableState<Pair<String, Boolean>>, MutableState<Boolean>>>) -> Unit)?,
    leaveChildrenWizard: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(MaterialTheme.spacing.large)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(MaterialTheme.spacing.medium))
        Text(
            text = stringResource(R.string.minims_intro_add_child),
            style = titleL,
        )
        Spacer(Modifier.height(MaterialTheme.spacing.large))
        Text(
            text = stringResource(R.string.minims_intro_child_addition_explanation),
            textAlign = TextAlign.Center,
            style = textL,
        )
        // Rows render in list order. Each row's inputs write straight into that row's own states,
        // so edits need no reassignment of children.
        children.value.forEach { (nameState, birthDateState, overAgeState) ->
            Spacer(Modifier.height(MaterialTheme.spacing.extraLarge))
            Input(
                value = nameState,
                label = stringResource(R.string.minims_child_name),
                modifier = Modifier.padding(top = MaterialTheme.spacing.large),
                errorMessage = stringResource(R.string.minims_child_add_missing_name),
            )
            Spacer(Modifier.height(MaterialTheme.spacing.medium))

            // The third state marks a birthdate over the age limit.
            val errorMessage = if (overAgeState.value) {
                stringResource(R.string.minims_child_add_max_age)
            } else {
                stringResource(R.string.minims_child_add_fill_birthdate)
            }
            // Focus on the birthdate field opens the date picker instead of the keyboard.
            Input(
                value = birthDateState,
                label = stringResource(R.string.minims_child_birthday),
                modifier = Modifier.padding(top = MaterialTheme.spacing.large),
                readOnlyClick = {
                    val (day, month, year) = birthDateState.value.first.fromAppDateOrToday.dayMonthYearOrToday()
                    DatePickerDialog(
                        context,
                        { _, pickedYear, pickedMonth, pickedDay ->
                            val date = toDate(pickedYear, pickedMonth, pickedDay)
                            // DatePickerDialog reports a zero-based month (January is 0), and it
                            // is passed to toDate unchanged. The stored text is in app format, and
                            // its flag is reset to false.
                            birthDateState.value = date.toAppDate to false
                            // Clearing focus lets a later focus on the field open the picker
                            // again.
                            focusManager.clearFocus()
                        }, year, month, day
                    ).show()
                },
                trailingIcon = {
                    Icon(painterResource(id = R.drawable.ic_calendar), contentDescription = null)
                },
                errorMessage = errorMessage,
            )
        }
        Spacer(Modifier.height(MaterialTheme.spacing.large))
        OutlineButton(
            label = stringResource(R.string.minims_child_add_another_child),
            icon = painterResource(R.drawable.ic_plus),
            onClick = {
                children.value = children.value.toMutableList().apply {
                    // A copied list is assigned instead of adding in place. Mutating the current
                    // list would never write the MutableState, so the new row would not trigger
                    // recomposition.
                    this.add(newEmptyChild())
                }
            },
        )
        // The weighted spacer pushes the save button toward the bottom when the content is shorter
        // than the screen. The fixed spacer that follows keeps a gap above the button.
        Spacer(Modifier.weight(1f))
        Spacer(Modifier.height(MaterialTheme.spacing.extraLarge))
        // Focus is cleared first, so no field stays focused or keeps the keyboard open while the
        // submission runs.
        OutlineButton(
            label = stringResource(R.string.minims_child_save),
            icon = painterResource(R.drawable.ic_check),
            onClick = {
                focusManager.clearFocus()
                scope.launch {
                    // children.value is read when this work runs, not at construction, so it submits the
                    // current rows.
                    // Suspends until the submission flow completes. The wizard is left only on an emission,
                    // and an exception from the flow propagates to the launching coroutine.
                    viewModel.submitChildren(children.value.toMutableList(), createdKidsHandler)
                        // Leaves the wizard whenever the submission flow emits.
                        .collect {
                            leaveChildrenWizard()
                        }
                }
            },
        )
    }
}
