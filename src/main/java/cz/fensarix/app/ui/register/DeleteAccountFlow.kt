package cz.fensarix.app.ui.register

import cz.fensarix.app.tools.throwIfNotSuccessful
import kotlinx.coroutines.channels.ProducerScope

internal suspend fun UserManageVM.deleteAccountFlow(
    emit: ProducerScope<Unit>,
) {
    repo
        .delete(
            card = dataStore.card ?: "",
            name = dataStore.name ?: "",
            lastName = dataStore.lastname ?: "",
        )
        .throwIfNotSuccessful()

    // Local data is cleared only after the server delete succeeds; a throw above skips it.
    userDao.clear()
    voucherRepo.clear()
    dataStore.clear()
    emit.send(Unit)
}
