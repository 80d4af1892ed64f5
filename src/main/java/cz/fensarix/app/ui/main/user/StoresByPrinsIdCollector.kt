package cz.fensarix.app.ui.main.user

import cz.fensarix.app.data.db.entity.Store
import kotlinx.coroutines.flow.FlowCollector

internal class StoresByPrinsIdCollector(
    private val collector: FlowCollector<Map<Long?, Store>>
) : FlowCollector<Map<Long, List<Store>>> {
    override suspend fun emit(value: Map<Long, List<Store>>) {
        // Groups are flattened and rekeyed by prinsStoreId; for duplicate ids, including null for
        // stores without one, the last store wins.
        collector.emit(
            value.values
                .flatten()
                .associateBy { store -> store.prinsStoreId?.toLong() }
        )
    }
}
