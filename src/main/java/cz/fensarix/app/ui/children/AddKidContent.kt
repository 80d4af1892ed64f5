package cz.fensarix.app.ui.children

import androidx.navigation.NavBackStackEntry

/**
 * AddKidScreen gets no next-step callback, only the view model and leave action.
 */
fun addKidContent(
    viewModel: ChildrenVM,
    leaveChildrenWizard: () -> Unit,
) = defContent { nbse: NavBackStackEntry ->
    AddKidScreen(
        viewModel,
        leaveChildrenWizard
    )
}
