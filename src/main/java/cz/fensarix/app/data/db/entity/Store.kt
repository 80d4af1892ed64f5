package cz.fensarix.app.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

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
@Entity(tableName = "Store")
data class Store(
    @PrimaryKey val id: Long,
    @ColumnInfo(name = "city_store_id") val cityStoreId: String,
    val name: String,
    val city: String,
    val phone: String,
    val web: String,
    @ColumnInfo(name = "open_monday") val openMon: String,
    @ColumnInfo(name = "open_tuesday") val openTue: String,
    @ColumnInfo(name = "open_wednesday") val openWed: String,
    @ColumnInfo(name = "open_thursday") val openTh: String,
    @ColumnInfo(name = "open_friday") val openFri: String,
    @ColumnInfo(name = "open_saturday") val openSat: String,
    @ColumnInfo(name = "open_sunday") val openSun: String,
    @ColumnInfo(name = "section_women") val sectionWomen: Boolean,
    @ColumnInfo(name = "section_underwear") val sectionUnderwear: Boolean,
    @ColumnInfo(name = "section_men") val sectionMen: Boolean,
    @ColumnInfo(name = "section_kids") val sectionKid: Boolean,
    @Deprecated("Replaced by specific food sections")
    @ColumnInfo(name = "section_food") val sectionFood: Boolean,
    @ColumnInfo(name = "section_coffee") val sectionCoffee: Boolean,
    @ColumnInfo(name = "section_cafe") val sectionCafe: Boolean,
    @ColumnInfo(name = "section_dry_food", defaultValue = "0") val sectionDryFood: Boolean,
    @ColumnInfo(name = "section_cosmetics", defaultValue = "0") val sectionCosmetics: Boolean,
    @ColumnInfo(name = "section_frozen_food", defaultValue = "0") val sectionFrozenFood: Boolean,
    @ColumnInfo(name = "section_bakery", defaultValue = "0") val sectionBakery: Boolean,
    @ColumnInfo(name = "section_household_goods", defaultValue = "0") val sectionHouseholdGoods: Boolean,
    val address: String,
    val lat: Double?,
    val lng: Double?,
    @ColumnInfo(name = "prins_store_id") val prinsStoreId: Int?,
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
