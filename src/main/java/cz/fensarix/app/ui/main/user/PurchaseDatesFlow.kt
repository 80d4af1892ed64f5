package cz.fensarix.app.ui.main.user

import cz.fensarix.app.data.model.response.PurchaseResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PurchaseDatesFlow(
    private val upstream: Flow<List<PurchaseResponse>>
) : Flow<List<PurchaseResponse>> {
    /**
     * Each collect re-collects upstream, passing every list through date conversion before it
     * reaches the collector.
     */
    override suspend fun collect(collector: FlowCollector<List<PurchaseResponse>>) {
        upstream.collect(PurchaseDatesCollector(collector))
    }
}
