package cz.fensarix.app.ui.main.user

import cz.fensarix.app.data.model.response.PurchaseResponse
import cz.fensarix.app.tools.fromApiDate
import cz.fensarix.app.tools.toAppDate
import kotlinx.coroutines.flow.FlowCollector

internal class PurchaseDatesCollector(
    private val collector: FlowCollector<List<PurchaseResponse>>
) : FlowCollector<List<PurchaseResponse>> {
    override suspend fun emit(value: List<PurchaseResponse>) {
        // Each purchase date is converted from the API format to the app format; when fromApiDate
        // gives null the date becomes empty. List order is kept.
        collector.emit(
            value.map { purchase ->
                purchase.copy(date = purchase.date.fromApiDate?.toAppDate ?: "")
            }
        )
    }
}
