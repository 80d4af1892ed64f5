package cz.fensarix.app.ui.main.user

import kotlinx.coroutines.channels.ProducerScope

private suspend fun UserVM.loadStoreById(storeId: Int, scope: ProducerScope<Unit>) {
    storeRepo.storeById(storeId)?.let {
        setStore(it)
    }
    // Sent even when no store matched, so each lookup signals exactly once.
    scope.send(Unit)
}
