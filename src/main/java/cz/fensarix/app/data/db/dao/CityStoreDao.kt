/*
 * Room access to the CityStore and Store tables, where each store points at its city through
 * city_store_id. Writes replace rows with the same key, the combined insert and delete keep cities
 * and stores in a set order, and getAllStoresFlow lets observers follow the Store table.
 */
package cz.fensarix.app.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import cz.fensarix.app.data.db.entity.CityStore
import cz.fensarix.app.data.db.entity.Store

import kotlinx.coroutines.flow.Flow

@Dao
interface CityStoreDao {
    /**
     * REPLACE deletes any row with the same primary key before inserting, so sending a store again
     * overwrites the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStores(stores: List<Store?>?)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCityStore(store: CityStore?)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCityStores(stores: List<CityStore?>?)

    /**
     * Cities are written before their stores, so each store's city_store_id already has a
     * CityStore row to point at.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStoresWithCities(cityStores: List<CityStore>, stores: List<Store?>?) {
        insertCityStores(cityStores)
        insertStores(stores)
    }

    /**
     * The name of the CityStore with this id; null when there is none.
     */
    @Query("SELECT CityStore.city_name FROM CityStore WHERE id = :id")
    suspend fun getCityName(id: Long): String?

    @Query("SELECT * FROM Store WHERE prins_store_id = :id")
    suspend fun storeByID(id: Int): Store?

    /**
     * Matches on the CityStore id (the parameter's name notwithstanding).
     */
    @Query("SELECT Store.* FROM CityStore INNER JOIN Store ON CityStore.id = Store.city_store_id WHERE CityStore.id = :name")
    suspend fun getStoreFromCity(name: String?): List<Store?>?

    @Query("SELECT * FROM Store")
    fun getAllStoresFlow(): Flow<List<Store?>?>

    @Query("DELETE FROM Store")
    suspend fun deleteStores()

    @Query("DELETE FROM CityStore")
    suspend fun deleteCities()

    /**
     * Stores go first, so no store is left pointing at a city that is already gone.
     */
    suspend fun deleteAll() {
        deleteStores()
        deleteCities()
    }
}
