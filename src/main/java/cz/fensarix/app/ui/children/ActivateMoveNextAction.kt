package cz.fensarix.app.ui.children

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ActivateMoveNextAction(
    private val scope: CoroutineScope,
    private val viewModel: ChildrenVM,
    private val moveNextStep: () -> Unit
) : () -> Unit {

    override fun invoke() {
        scope.launch {
            // A null result never moves on, and each value the flow emits calls moveNextStep
            // again.
            viewModel.saveUserHasChildren(true)?.collect {
                moveNextStep()
            }
        }
    }

}
