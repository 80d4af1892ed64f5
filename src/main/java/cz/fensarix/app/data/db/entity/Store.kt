package cz.fensarix.app.data.db.entity

import cz.fensarix.app.R
import cz.fensarix.app.ui.main.stores.RangeOfGoods
import java.util.Calendar

/**
 * The class represents a store entity class for local data storage.
 * @property id - internal app store identification
 * @property cityStoreId - vendor's store identification (city id)
 * @property name - name of store
 * @property city - name of city
 * @property phone - store's contact phone
 * @property web - store's web page
 * @property openMon - opening hours on mondays
 * @property openTue - opening hours on tuesdays
 * @property openWed - opening hours on wednesdays
 * @property openTh - opening hours on thursdays
 * @property openFri - opening hours on fridays
 * @property openSat - opening hours on saturdays
 * @property openSun - opening hours on sundays
 * @property sectionWomen - store has women department
 * @property sectionUnderwear - store has underwear department
 * @property sectionMen - store has men department
 * @property sectionKid - store has kids department
 * @property sectionFood - store has food department
 * @property sectionCoffee - store has coffee bar department
 * @property sectionCafe - store has cafeteria department
 * @property sectionDryFood - store has dry food department
 * @property sectionCosmetics - store has cosmetics department
 * @property sectionFrozenFood - store has frozen food department
 * @property sectionBakery - store has bakery department
 * @property sectionHouseholdGoods - store has goods for home department
 * @property address - store's address
 * @property lat - store's latitude
 * @property lng - store's longitude
 * @property prinsStoreId - Prins's store identification
 * @property closed - info about(nullable) store status
 */
data class Store(
    val id: Long,
    val cityStoreId: String,
    val name: String,
    val city: String,
    val phone: String,
    val web: String,
    val openMon: String,
    val openTue: String,
    val openWed: String,
    val openTh: String,
    val openFri: String,
    val openSat: String,
    val openSun: String,
    val sectionWomen: Boolean,
    val sectionUnderwear: Boolean,
    val sectionMen: Boolean,
    val sectionKid: Boolean,
    @Deprecated("Replaced by specific food sections")
    val sectionFood: Boolean,
    val sectionCoffee: Boolean,
    val sectionCafe: Boolean,
    val sectionDryFood: Boolean,
    val sectionCosmetics: Boolean,
    val sectionFrozenFood: Boolean,
    val sectionBakery: Boolean,
    val sectionHouseholdGoods: Boolean,
    val address: String,
    val lat: Double?,
    val lng: Double?,
    val prinsStoreId: Int?,
    val closed: Boolean?
) {
    /**
     * @return pair of opening hours and index of the current day of week (0 = Monday)
     */
    fun openingHours(): Pair<List<Pair<Int, String>>, Int> {
        // The order must stay Monday through Sunday, because the index returned below points into
        // this list. Reordering the list would highlight the wrong day.
        val openingHours = listOf(
            R.string.mon to openMon,
            R.string.tue to openTue,
            R.string.wed to openWed,
            R.string.thu to openTh,
            R.string.fri to openFri,
            R.string.sat to openSat,
            R.string.sun to openSun,
        )
        // The day comes from the device's default time zone, not the store's, so near midnight it
        // can differ from the store's local day.
        val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so Monday (2) maps to 0 and Saturday
        // (7) maps to 5. Sunday is handled separately and mapped to 6, which keeps the index
        // within 0..6.
        return openingHours to (if (today != Calendar.SUNDAY) today - 2 else 6)
    }

    /**
     * @return list of sections located in the store
     */
    fun goodsSections(): List<RangeOfGoods> {
        // The add order sets the order the sections are listed in. If no flags are set, the list
        // is empty. The deprecated sectionFood is never mapped, so a store with only that flag
        // yields an empty list.
        val sections: MutableList<RangeOfGoods> = mutableListOf()
        if (sectionWomen) sections.add(RangeOfGoods.Women)
        if (sectionMen) sections.add(RangeOfGoods.Men)
        if (sectionKid) sections.add(RangeOfGoods.Kids)
        if (sectionUnderwear) sections.add(RangeOfGoods.WomenUnderwear)
        if (sectionCosmetics) sections.add(RangeOfGoods.Cosmetics)
        if (sectionHouseholdGoods) sections.add(RangeOfGoods.Households)
        if (sectionCafe) sections.add(RangeOfGoods.Cafe)
        if (sectionCoffee) sections.add(RangeOfGoods.CoffeeToGo)
        if (sectionBakery) sections.add(RangeOfGoods.Bakery)
        if (sectionDryFood) sections.add(RangeOfGoods.DryFood)
        if (sectionFrozenFood) sections.add(RangeOfGoods.FrozenFood)
        return sections
    }
}
