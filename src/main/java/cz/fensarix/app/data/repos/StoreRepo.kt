/*
 * Keeps the local store table in step with the remote list and shows it as a live view grouped by
 * city. fetchAndSaveStores loads stores through damiRepo, clears the table, then writes each city
 * and its stores through the dao. The stores flow reads from the same dao, so it emits again after
 * a refresh.
 */
package cz.fensarix.app.data.repos

import cz.fensarix.app.data.db.dao.CityStoreDao
import cz.fensarix.app.data.db.entity.CityStore
import cz.fensarix.app.data.db.entity.Store
import cz.fensarix.app.data.db.mappers.CityStoreMapper
import cz.fensarix.app.data.model.request.RegistrationLocationRequest
import cz.fensarix.app.data.model.response.StoresResponse
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.data.services.PrinsAPI
import io.ktor.client.statement.HttpResponse
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class StoreRepo : KoinComponent {
    private val dataStorage: DataStorage by inject()
    private val prinsApi: PrinsAPI by inject()
    private val damiRepo: DamiRepo by inject()
    private val storeDao: CityStoreDao by inject()

    // Open stores grouped by city, with the E-shop entries placed last
    val stores: Flow<Map<String, List<Store>>> = storeDao.getAllStoresFlow().map { list ->
        list.orEmpty().filterNotNull().filter { it.closed == false }
            .sortedBy {
                // false sorts before true and the sort is stable, so E-shop entries go last;
                // groupBy keeps keys in first-seen order, so the E-shop group is last too.
                it.cityStoreId == "E-shop"
            }.groupBy {
                it.cityStoreId
            }
    }

    suspend fun storeById(storeID: Int) = storeDao.storeByID(storeID)

    suspend fun fetchAndSaveStores() {
        // Fetched before deleting, so a failed fetch leaves the saved stores in place.
        val response: List<StoresResponse> = damiRepo.stores()

        storeDao.deleteAll()
        for ((cityId, stores) in response) {
            // Each city row uses the response key as both id and name.
            storeDao.insertCityStore(
                CityStore(
                    id = cityId,
                    name = cityId
                )
            )
            storeDao.insertStores(CityStoreMapper.getStores(stores, cityId))
        }
    }

    /**
     * Store id 7 is sent as "07", and an English locale is sent as "EN".
     */
    suspend fun setRegistrationLocation(store: Store): HttpResponse =
        prinsApi.registerLocation(
            RegistrationLocationRequest(
                cardNo = dataStorage.card ?: "",
                prinsStoreId = store.prinsStoreId.toString().padStart(2, '0'),
                language = Locale.getDefault().language.uppercase()
            )
        )
}
