package cz.fensarix.app.ui.main.user

import cz.fensarix.app.data.db.entity.Store
import cz.fensarix.app.data.model.response.PurchaseResponse

internal class PurchaseStoreNameMapper {
    // Stores are keyed by their Prins store id, which purchases refer to as storeID.
    suspend operator fun invoke(
        purchases: List<PurchaseResponse>,
        stores: Map<Long?, Store>
    ): List<PurchaseResponse> {
        // A purchase whose storeID has no matching store gets an empty name, not null; purchase
        // order and count are kept.
        return purchases.map { purchase ->
            purchase.copy(name = stores[purchase.storeID]?.name ?: "")
        }
    }
}
