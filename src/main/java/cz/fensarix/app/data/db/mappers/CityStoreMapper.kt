/*
 * Turns one city's store list from the API into Room Store rows. Every row carries the given city
 * store id, so the caller decides which city the rows belong to. Opening hours, section flags and
 * location are copied across untouched.
 */
package cz.fensarix.app.data.db.mappers

import cz.fensarix.app.data.db.entity.Store
import cz.fensarix.app.data.model.response.StoreResponse

object CityStoreMapper {
    /**
     * Each response field is copied one-to-one, and every store gets cityStoreId as its cityStoreId,
     * whatever its own city field says. Input order is kept, and an empty input gives an empty
     * list.
     */
    fun getStores(stores: List<StoreResponse>, cityStoreId: String): List<Store> {
        // Rows are collected here in input order. For example, three responses give three stores
        // in the same sequence.
        val list = mutableListOf<Store>()

        stores.map {
            // Most names match one to one. The exceptions are openThu, which lands in openTh, and
            // lon, which lands in lng. storeID is converted with toLong to become the row's
            // primary key.
            list.add(
                Store(
                    id = it.storeID.toLong(),
                    cityStoreId = cityStoreId,
                    name = it.name,
                    city = it.city,
                    phone = it.phone,
                    web = it.web,
                    openMon = it.openMon,
                    openTue = it.openTue,
                    openWed = it.openWed,
                    openTh = it.openThu,
                    openFri = it.openFri,
                    openSat = it.openSat,
                    openSun = it.openSun,
                    sectionWomen = it.sectionWomen,
                    sectionUnderwear = it.sectionUnderwear,
                    sectionMen = it.sectionMen,
                    sectionKid = it.sectionKid,
                    sectionFood = it.sectionFood,
                    sectionCoffee = it.sectionCoffee,
                    sectionCafe = it.sectionCafe,
                    sectionDryFood = it.sectionDryFood,
                    sectionCosmetics = it.sectionCosmetics,
                    sectionFrozenFood = it.sectionFrozenFood,
                    sectionBakery = it.sectionBakery,
                    sectionHouseholdGoods = it.sectionHouseholdGoods,
                    address = it.address,
                    lat = it.lat,
                    lng = it.lon,
                    prinsStoreId = it.prinsStoreID,
                    closed = it.closed,
                )
            )
        }
        // Holds exactly one Store per input response.
        return list
    }
}
