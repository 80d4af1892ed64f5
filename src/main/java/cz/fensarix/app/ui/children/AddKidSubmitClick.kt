package cz.fensarix.app.ui.children

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AddKidSubmitClick(
    private val focusManager: FocusManager,
    private val scope: CoroutineScope,
    private val viewModel: ChildrenVM,
    private val children: androidx.compose.runtime.MutableState<List<Triple<MutableState<Pair<String, Boolean>>,
            MutableState<Pair<String, Boolean>>, MutableState<Boolean>>>>,
    private val createdKidsHandler: (List<Triple<MutableState<Pair<String, Boolean>>,
            MutableState<Pair<String, Boolean>>, MutableState<Boolean>>>) ->
    Unit,
    private val leaveChildrenWizard: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Focus is cleared on every tap, before the submission starts.
        focusManager.clearFocus()
        // Each tap launches its own coroutine in scope, and cancelling scope cancels a submission
        // still pending.
        scope.launch {
            // children.value is read when this work runs, not at construction, so it submits the
            // current rows.
            AddKidSubmitWork(
                viewModel,
                children,
                createdKidsHandler,
                leaveChildrenWizard,
            ).invoke()
        }
    }
}
