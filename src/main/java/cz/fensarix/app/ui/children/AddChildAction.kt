package cz.fensarix.app.ui.children

import androidx.compose.runtime.MutableState

import kotlin.Pair
import kotlin.Triple

internal class AddChildAction(
    private val children: MutableState<List<Triple<MutableState<Pair<String, Boolean>>, MutableState<Pair<String, Boolean>>, MutableState<Boolean>>>>
) : () -> Unit {
    override fun invoke() {
        // Assigns a new list instead of mutating the old one, so the state registers a change and
        // recomposes.
        children.value = children.value.toMutableList().apply {
            this.add(newEmptyChild())
        }
    }
}
