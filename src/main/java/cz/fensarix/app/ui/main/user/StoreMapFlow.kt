package cz.fensarix.app.ui.main.user

import cz.fensarix.app.data.db.entity.Store
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StoreMapFlow(
    private val source: Flow<List<Store>>
) : Flow<Map<Long, Store>> {
    override suspend fun collect(collector: FlowCollector<Map<Long, Store>>) {
        // Every list the source emits becomes a new map keyed by storeId. If two stores share an
        // id, the later one wins.
        source.collect { stores ->
            collector.emit(stores.associateBy { it.storeId })
        }
    }
}
