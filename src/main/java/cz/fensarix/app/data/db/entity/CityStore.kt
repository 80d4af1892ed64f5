package cz.fensarix.app.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A city that groups stores; Store.cityStoreId holds its id.
 */
@Entity(tableName = "CityStore")
data class CityStore(
    @PrimaryKey @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "city_name") val name: String
)
