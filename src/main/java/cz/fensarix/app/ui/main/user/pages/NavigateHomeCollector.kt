package cz.fensarix.app.ui.main.user.pages

import kotlinx.coroutines.flow.FlowCollector

/**
 * Navigates home once for each emitted value; the Unit payload itself is ignored.
 */
internal class NavigateHomeCollector(private val navigateHome: () -> Unit) :
	FlowCollector<Unit> {

	override suspend fun emit(value: Unit) {
		navigateHome()
	}
}
