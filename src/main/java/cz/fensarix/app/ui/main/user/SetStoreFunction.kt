package cz.fensarix.app.ui.main.user

import cz.fensarix.app.data.db.entity.Store

internal class SetStoreFunction(
    private val store: Store
) {
    /**
     * The incoming store is ignored; the result is always the captured store.
     */
    suspend operator fun invoke(value: Store): Store {
        return store
    }
}
