/*
 * Keeps the user's bonus and money vouchers in two local tables and fetches vouchers, their count
 * and their images from the remote API. The two flows read the cached rows through the DAOs.
 * saveBonus and saveMoney write through those same DAOs, so the flows emit again after each write.
 * Each remote fetch builds a request from the identity in DataStorage and calls PrinsAPI. A failed
 * call is turned into an HttpException, reported and thrown; a successful one is decoded from the
 * body. Paged fetches return the items with a more-pages flag, and the caller passes the count
 * already loaded as the next offset.
 */
package cz.fensarix.app.data.repos

import cz.fensarix.app.data.db.dao.VoucherBonusDao
import cz.fensarix.app.data.db.dao.VoucherMoneyDao
import cz.fensarix.app.data.db.entity.VoucherBonus
import cz.fensarix.app.data.db.entity.VoucherMoney
import cz.fensarix.app.data.db.mappers.VoucherBonusMapper
import cz.fensarix.app.data.db.mappers.VoucherMoneyMapper
import cz.fensarix.app.data.model.request.VoucherImageRequest
import cz.fensarix.app.data.model.request.VoucherRequest
import cz.fensarix.app.data.model.response.VoucherBonusResponse
import cz.fensarix.app.data.model.response.VoucherCountResponse
import cz.fensarix.app.data.model.response.VoucherImageResponse
import cz.fensarix.app.data.model.response.VoucherMoneyResponse
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.data.services.PrinsAPI
import cz.fensarix.app.tools.HttpException
import cz.fensarix.app.tools.crashlytics
import cz.fensarix.app.tools.errorBodySafe
import cz.fensarix.app.tools.isSuccessful

import io.ktor.client.call.body

import java.util.Locale

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Every dependency is resolved lazily through Koin on first use, so the Koin graph must provide
 * them before any method runs.
 */
class VoucherRepo : KoinComponent {

    companion object {
        /**
         * Used both as the requested itemsCount and as the full-page test for the more-pages
         * flag.
         */
        const val PageSize = 16
    }

    /**
     * Holds the card number, name, surname and token; a null value is sent as an empty string, not
     * left out of the request.
     */
    private val dataStorage: DataStorage by inject()
    private val prinsAPI: PrinsAPI by inject()
    private val bonusDao: VoucherBonusDao by inject()
    private val moneyDao: VoucherMoneyDao by inject()

    /**
     * Both a null list and null elements from the DAO are dropped, so the mapper always gets a
     * non-null list. An empty table emits an empty display list.
     */
    fun bonusVouchers(): Flow<List<VoucherBonus>> =
        bonusDao.getBonusVouchersFlow().map { entities ->
            VoucherBonusMapper.bonusVouchersDisplay(entities.orEmpty().filterNotNull())
        }

    /**
     * Works like bonusVouchers, over the money table and its mapper.
     */
    fun moneyVouchers(): Flow<List<VoucherMoney>> =
        moneyDao.getMoneyVouchersFlow().map { entities ->
            VoucherMoneyMapper.moneyVouchersDisplay(entities.orEmpty().filterNotNull())
        }

    suspend fun fetchVoucherCount(): VoucherCountResponse {
        // Always asks for active vouchers only and sends no paging. The language is the default
        // locale's code in upper case; for example "cs" becomes "CS".
        val voucherRequest = VoucherRequest(
            cardNo = dataStorage.card ?: "",
            name = dataStorage.name ?: "",
            surname = dataStorage.lastname ?: "",
            language = Locale.getDefault().language.uppercase(),
            firebaseToken = dataStorage.firebaseToken ?: "",
            onlyActive = true,
            itemsCount = null,
            itemsOffset = null
        )
        val response = prinsAPI.voucherCount(voucherRequest)
        // The error is reported before it is thrown, so it is recorded even if the caller catches
        // the exception.
        if (!response.isSuccessful) {
            val exception = HttpException(
                code = response.status.value,
                errorBody = response.errorBodySafe(),
                url = response.call.request.url.toString()
            )
            response.crashlytics(exception)
            throw exception
        }
        // Decoding runs only after the status check, so an error body is never read as a count.
        return response.body<VoucherCountResponse>()
    }

    suspend fun fetchBonusVouchers(
        onlyActive: Boolean,
        offset: Int = 0
    ): Pair<List<VoucherBonusResponse>, Boolean> {
        // Active-only requests send no page size or offset, so offset is ignored and the
        // server decides how many items come back. The more-pages flag is still measured against
        // PageSize.
        val request = if (onlyActive) {
            VoucherRequest(
                cardNo = dataStorage.card ?: "",
                name = dataStorage.name ?: "",
                surname = dataStorage.lastname ?: "",
                language = Locale.getDefault().language.uppercase(),
                firebaseToken = dataStorage.firebaseToken ?: "",
                onlyActive = true,
                itemsCount = null,
                itemsOffset = null
            )
        } else {
            // Offset is sent unchanged as itemsOffset: the number of items already loaded.
            VoucherRequest(
                cardNo = dataStorage.card ?: "",
                name = dataStorage.name ?: "",
                surname = dataStorage.lastname ?: "",
                language = Locale.getDefault().language.uppercase(),
                firebaseToken = dataStorage.firebaseToken ?: "",
                onlyActive = false,
                itemsCount = PageSize,
                itemsOffset = offset
            )
        }
        // Any non-success status goes through the same report-then-throw path as
        // fetchVoucherCount.
        val response = prinsAPI.voucherBonus(request)
        if (!response.isSuccessful) {
            val exception = HttpException(
                code = response.status.value,
                errorBody = response.errorBodySafe(),
                url = response.call.request.url.toString()
            )
            response.crashlytics(exception)
            throw exception
        }
        val items = response.body<List<VoucherBonusResponse>>()
        // Sixteen items give true and ten give false. If exactly sixteen items remain on the
        // server, the flag is still true, and the next call returns an empty list with false.
        return items to (items.size == PageSize)
    }

    /**
     * This request carries only the barcode, token and language, not the card holder's name or
     * card number.
     */
    suspend fun fetchVoucherImage(barcode: Long): VoucherImageResponse {
        val request = VoucherImageRequest(
            barcode = barcode,
            firebaseToken = dataStorage.firebaseToken ?: "",
            language = Locale.getDefault().language.uppercase()
        )
        val response = prinsAPI.voucherBonusImage(request)
        if (!response.isSuccessful) {
            val exception = HttpException(
                code = response.status.value,
                errorBody = response.errorBodySafe(),
                url = response.call.request.url.toString()
            )
            response.crashlytics(exception)
            throw exception
        }
        return response.body<VoucherImageResponse>()
    }

    suspend fun fetchMoneyVouchers(
        onlyActive: Boolean,
        offset: Int = 0
    ): Pair<List<VoucherMoneyResponse>, Boolean> {
        // Mirrors fetchBonusVouchers: offset is ignored when onlyActive is true, and otherwise it
        // is sent with PageSize.
        val voucherRequest = if (onlyActive) {
            VoucherRequest(
                cardNo = dataStorage.card ?: "",
                name = dataStorage.name ?: "",
                surname = dataStorage.lastname ?: "",
                language = Locale.getDefault().language.uppercase(),
                firebaseToken = dataStorage.firebaseToken ?: "",
                onlyActive = true,
                itemsCount = null,
                itemsOffset = null
            )
        } else {
            VoucherRequest(
                cardNo = dataStorage.card ?: "",
                name = dataStorage.name ?: "",
                surname = dataStorage.lastname ?: "",
                language = Locale.getDefault().language.uppercase(),
                firebaseToken = dataStorage.firebaseToken ?: "",
                onlyActive = false,
                itemsCount = PageSize,
                itemsOffset = offset
            )
        }
        val response = prinsAPI.voucherMoney(voucherRequest)
        // An HttpException is thrown here, so callers get either decoded items or an exception,
        // never a partial result.
        if (!response.isSuccessful) {
            val exception = HttpException(
                code = response.status.value,
                errorBody = response.errorBodySafe(),
                url = response.call.request.url.toString()
            )
            response.crashlytics(exception)
            throw exception
        }
        val items = response.body<List<VoucherMoneyResponse>>()
        // Uses the same full-page test as the bonus fetch, so exactly PageSize items also sets the
        // flag.
        return items to (items.size == PageSize)
    }

    /**
     * With replace set, the table is emptied first, so it ends up holding just this list. Without
     * it, existing rows stay in place before the insert.
     */
    suspend fun saveBonus(list: List<VoucherBonus>, replace: Boolean = false) {
        if (replace) bonusDao.deleteAll()
        bonusDao.insertBonusVouchers(list)
    }

    /**
     * Follows the same delete-then-insert order as saveBonus, on the money table.
     */
    suspend fun saveMoney(list: List<VoucherMoney>, replace: Boolean = false) {
        if (replace) moneyDao.deleteAll()
        moneyDao.insertMoneyVouchers(list)
    }

    /**
     * Empties both tables, so both flows then emit empty lists.
     */
    suspend fun clear() {
        bonusDao.deleteAll()
        moneyDao.deleteAll()
    }
}
