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
     * REPLACE deletes a row with the same key and inserts the new one in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStores(stores: List<Store?>?)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStore(store: CityStore?)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCityStores(stores: List<CityStore?>?)

    /**
     * Cities are written before stores in one call.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStoresWithCities(cityStores: List<CityStore>, stores: List<Store?>?) {
        insertCityStores(cityStores)
        insertStores(stores)
    }

    /**
     * Store is joined to City through city_id; uid is the store's own id.
     */
    @Query("SELECT City.name FROM Store JOIN City ON Store.city_id = City.id WHERE uid = :id")
    suspend fun getCityName(id: Long): String

    @Query("SELECT * FROM Store WHERE uid = :id")
    suspend fun storeByID(id: Int): Store

    /**
     * Matches on city name, so every city with that name contributes its stores.
     */
    @Query("SELECT * FROM Store where city_id IN (Select id from city where name = :name)")
    suspend fun getStoreFromCity(name: String?): List<Store?>?

    @Query("SELECT * FROM Store ORDER BY name")
    fun getAllStoresSortedFlow(): Flow<List<Store?>?>

    @Query("DELETE FROM Store")
    suspend fun deleteStores()

    @Query("DELETE FROM City")
    suspend fun deleteCities()

    /**
     * Stores go first, so no store is left pointing at a deleted city.
     */
    suspend fun deleteAll() {
        deleteStores()
        deleteCities()
    }
}
