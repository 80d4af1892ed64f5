package cz.fensarix.app.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A city that groups stores; Store.cityStoreId holds its id. The name's getter keeps the JVM name
 * getName, which CityStoreDao_Impl calls.
 */
@Entity(tableName = "CityStore")
data class CityStore(
    @PrimaryKey @ColumnInfo(name = "id") val id: String,
    @get:JvmName("getName") @ColumnInfo(name = "city_name") val cityName: String
)
