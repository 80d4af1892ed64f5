package cz.fensarix.app.ui.children

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import cz.fensarix.app.data.model.common.ChildAPI
import cz.fensarix.app.tools.fromAppDate
import cz.fensarix.app.tools.toApiDate
import cz.fensarix.app.ui.base.AppBar
import cz.fensarix.app.ui.base.BaseScreen
import org.koin.androidx.compose.getViewModel

@Composable
fun ChildrenContainerScreen(startRoute: String, leaveChildrenWizard: () -> Unit, viewModel: ChildrenVM = getViewModel()) {
    val navController = rememberNavController()

    NavHost(navController = navController, startDestination = startRoute) {

        composable(ChildrenRoutes.ActivateChildren.route) {
            // Activation moves on only through the callback, which pushes AddKid onto the back
            // stack. Closing from either screen calls leaveChildrenWizard instead.
            ActivateScreen(viewModel, leaveChildrenWizard) {
                navController.navigate(ChildrenRoutes.AddKid.route)
            }
        }

        composable(ChildrenRoutes.AddKid.route) {
            AddKidScreen(viewModel, leaveChildrenWizard)
        }
    }
}

@Composable
fun AddKidScreen(
    viewModel: ChildrenVM,
    leaveChildrenWizard: () -> Unit,
    initChildren: List<Triple<MutableState<Pair<String, Boolean>>, MutableState<Pair<String, Boolean>>, MutableState<Boolean>>> = mutableListOf(),
    createdKidsHandler: ((List<Triple<MutableState<Pair<String, Boolean>>, MutableState<Pair<String, Boolean>>, MutableState<Boolean>>>) -> Unit)? = null
) {
    val context = LocalContext.current
    val manager = LocalFocusManager.current
    val state = viewModel.launchState.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    val children = remember { mutableStateOf(initChildren) }

    // Start with a single blank child form when nothing was passed in
    LaunchedEffect("InitChildren") {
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
                backIcon = Icons.Default.Close,
                leftListener = leaveChildrenWizard
            )
        }
    ) {
        BaseScreen(
            loadingValue = state.value,
            modifier = Modifier.padding(it)
        ) {
            addKidScreenContent(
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
 * A blank form has an empty name and date, and every flag starts false.
 */
private fun newEmptyChild(): Triple<MutableState<Pair<String, Boolean>>, MutableState<Pair<String, Boolean>>, MutableState<Boolean>> =
    Triple(mutableStateOf("" to false), mutableStateOf("" to false), mutableStateOf(false))

@Composable
fun ActivateScreen(viewModel: ChildrenVM, leaveChildrenWizard: () -> Unit, moveNextStep: () -> Unit) {
    val coroutineScope = rememberCoroutineScope()
    val state = viewModel.launchState.collectAsState()

    Scaffold(
        topBar = {
            AppBar(
                title = "",
                backIcon = Icons.Default.Close,
                leftListener = leaveChildrenWizard
            )
        }
    ) {
        BaseScreen(
            loadingValue = state.value,
            modifier = Modifier.padding(it)
        ) {
            activateScreenContent(
                coroutineScope,
                viewModel,
                moveNextStep,
                leaveChildrenWizard
            )
        }
    }
}

/**
 * Only the text of the first and second fields is sent; their Boolean flags and the third state
 * are ignored. If the second field doesn't parse as an app date, the API date is sent as an empty
 * string.
 */
fun Triple<out MutableState<Pair<String, Boolean>>, out MutableState<Pair<String, Boolean>>, out MutableState<Boolean>>.toApi(): ChildAPI =
    ChildAPI(first.value.first, second.value.first.fromAppDate?.toApiDate ?: "")
