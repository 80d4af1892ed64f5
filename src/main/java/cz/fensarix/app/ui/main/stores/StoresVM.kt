/*
 * Holds store data for the stores screens: it fetches and saves stores on creation, serves grouped
 * stores, keeps the store chosen for detail and reports registration locations.
 */
package cz.fensarix.app.ui.main.stores

import cz.fensarix.app.data.db.entity.Store
import cz.fensarix.app.data.repos.StoreRepo
import cz.fensarix.app.ui.base.ComposeViewModel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.map

class StoresVM(
    private val storeRepo: StoreRepo,
) : ComposeViewModel() {

    private val _storeDetail = MutableStateFlow<Store?>(null)
    val storeDetail: StateFlow<Store?> = _storeDetail

    init {
        fetchStores()
    }

    /**
     * Keys are group names; in picker mode the group whose key equals E-shop in any letter case is
     * removed.
     */
    fun stores(isPickerMode: Boolean): Flow<Map<String, List<Store>>> =
        storeRepo.stores.map { stores ->
            // The e-shop group is not offered when picking a store
            stores.filterNot { isPickerMode && it.key.equals("E-shop", ignoreCase = true) }
        }

    private fun fetchStores() {
        launch {
            storeRepo.fetchAndSaveStores()
        }
    }

    fun setStore(store: Store) = _storeDetail.emit { store }

    /**
     * Emits Unit once after setRegistrationLocation returns; awaitClose keeps the flow open until
     * the collector cancels.
     */
    fun logStoreRegistration(store: Store): Flow<Unit> = callbackFlow {
        launch {
            storeRepo.setRegistrationLocation(store)
            trySend(Unit)
        }
        awaitClose()
    }
}
