/*
 * A property delegate that maps one nullable preference key onto a Kotlin property. Reads go
 * through the DataStore extension getNullable with the given default, and writes go through the
 * set extension, so each property access reaches the store directly.
 */
package cz.fensarix.app.tools

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class NullablePreferenceDataStore<Key: Any?>(
    private val dataStore: DataStore<Preferences>,
    private val key: Preferences.Key<Key>,
    private val defaultValue: Key?,
) : ReadWriteProperty<Any, Key?> {
    /**
     * The default is nullable, so a missing key can read back as null when no default is given.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>) =
        dataStore.getNullable(
            key = key,
            defaultValue = defaultValue,
        )
    
    /**
     * A null value is forwarded to set unchanged.
     */
    override fun setValue(thisRef: Any, property: KProperty<*>, value: Key?) =
        dataStore.set(
            key = key,
            value = value,
        )
}
