/*
 * Logs out by clearing stored user, voucher and preference data and anonymizing the Exponea
 * profile, then emitting one Unit. The flow is cold, so nothing is cleared until it is collected.
 */
package cz.fensarix.app.data.use_case

import com.exponea.sdk.Exponea
import cz.fensarix.app.data.db.dao.UserDao
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.data.repos.VoucherRepo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class LogoutUseCase(
    private val userDao: UserDao,
    private val voucherRepo: VoucherRepo,
    private val dataStore: DataStorage
) {
    fun logout(): Flow<Unit> = callbackFlow {
        userDao.clear()
        voucherRepo.clear()
        dataStore.clear()

        Exponea.anonymize()

        send(Unit)
        // callbackFlow throws if its block returns while the channel is still open, so close()
        // ends the flow after its single value.
        close()
    }
}
