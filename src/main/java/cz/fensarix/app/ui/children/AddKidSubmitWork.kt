package cz.fensarix.app.ui.children

import androidx.compose.runtime.MutableState

internal class AddKidSubmitWork(
    private val viewModel: ChildrenVM,
    private val children: androidx.compose.runtime.MutableState<List<Triple<MutableState<Pair<String, Boolean>>,
            MutableState<Pair<String, Boolean>>, MutableState<Boolean>>>>,
    private val createdKidsHandler: (List<Triple<MutableState<Pair<String, Boolean>>,
            MutableState<Pair<String, Boolean>>, MutableState<Boolean>>>) ->
    Unit,
    private val leaveChildrenWizard: () -> Unit,
) {
    suspend operator fun invoke() {
        // Suspends until the submission flow completes. The wizard is left only on an emission,
        // and an exception from the flow propagates to the launching coroutine.
        viewModel.submitChildren(children.value, createdKidsHandler)
            .collect(
                AddKidSubmitCollector(
                    leaveChildrenWizard,
                )
            )
    }
}
