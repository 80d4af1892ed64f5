package cz.fensarix.app.ui.children

import kotlinx.coroutines.flow.FlowCollector

// Leaves the wizard whenever the submission flow emits.
internal class AddKidSubmitCollector(
    private val leaveChildrenWizard: () -> Unit,
) : FlowCollector<Unit> {
    /**
     * An empty flow never leaves the wizard, and each further emission calls leaveChildrenWizard
     * again.
     */
    override suspend fun emit(value: Unit) {
        leaveChildrenWizard()
    }
}
