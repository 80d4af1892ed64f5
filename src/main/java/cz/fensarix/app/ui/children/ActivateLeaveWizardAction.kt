package cz.fensarix.app.ui.children

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ActivateLeaveWizardAction(
    private val scope: CoroutineScope,
    private val viewModel: ChildrenVM,
    private val leaveChildrenWizard: () -> Unit
) : () -> Unit {

    override fun invoke() {
        scope.launch {
            // A null result never leaves the wizard, and each value the flow emits calls
            // leaveChildrenWizard again.
            viewModel.saveUserHasChildren(false)?.collect {
                leaveChildrenWizard()
            }
        }
    }

}
