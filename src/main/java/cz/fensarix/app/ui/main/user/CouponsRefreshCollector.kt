package cz.fensarix.app.ui.main.user

import kotlinx.coroutines.flow.FlowCollector

internal class CouponsRefreshCollector(
    private val vm: UserVM
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Only a true emission triggers a refetch; false values are ignored.
        if (value) vm.fetchCouponsCount()
    }
}
