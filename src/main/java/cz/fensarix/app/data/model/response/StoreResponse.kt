/*
 * Holds one store's record as decoded through kotlinx.serialization: contact details, opening text
 * for each weekday, flags for each section it offers, location, and status fields.
 */
package cz.fensarix.app.data.model.response

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a key missing from the input takes that default instead of
 * failing. The coordinates default to null rather than zero, so a store without a position is told
 * apart from one at 0,0. The deprecated sectionFood is still read.
 */
@Serializable
data class StoreResponse(
    val storeID: Int = 0,
    val name: String = "",
    val city: String = "",
    val phone: String = "",
    val web: String = "",
    val openMon: String = "",
    val openTue: String = "",
    val openWed: String = "",
    val openThu: String = "",
    val openFri: String = "",
    val openSat: String = "",
    val openSun: String = "",
    val sectionWomen: Boolean = false,
    val sectionUnderwear: Boolean = false,
    val sectionMen: Boolean = false,
    val sectionKid: Boolean = false,
    val sectionCoffee: Boolean = false,
    val sectionCafe: Boolean = false,
    val sectionDryFood: Boolean = false,
    val sectionCosmetics: Boolean = false,
    val sectionFrozenFood: Boolean = false,
    val sectionBakery: Boolean = false,
    val sectionHouseholdGoods: Boolean = false,

    val address: String = "",
    val lat: Double? = null,
    val lon: Double? = null,
    val prinsStoreID: Int = 0,
    val closed: Boolean = false,
    val type: Int = 0,

    @Deprecated("Replaced by specific food sections")
    val sectionFood: Boolean = false,
)
