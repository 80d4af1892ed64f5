package cz.fensarix.app.ui.children

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import cz.fensarix.app.tools.clearBackStack

/**
 * Next goes to AddKid with clearBackStack in the navigate options, so Back follows that helper,
 * not this screen.
 */
fun activateChildrenContent(
    viewModel: ChildrenVM,
    leaveChildrenWizard: () -> Unit,
    controller: NavHostController
) = defContent { nbse: NavBackStackEntry ->
    ActivateScreen (
        viewModel,
        leaveChildrenWizard,
        onNext = { controller.navigate(ChildrenRoutes.AddKid.route) { clearBackStack() } }
    )
}
