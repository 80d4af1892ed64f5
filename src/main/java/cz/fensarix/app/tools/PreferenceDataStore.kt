/*
 * A property delegate that maps one non-null preference key onto a Kotlin property. Reads use the
 * DataStore get extension with a required default, so the property type stays non-null, and writes
 * go straight to set.
 */
package cz.fensarix.app.tools

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class PreferenceDataStore<Key : Any>(
    private val dataStore: DataStore<Preferences>,
    private val key: Preferences.Key<Key>,
    private val defaultValue: Key,
) : ReadWriteProperty<Any, Key> {
    /**
     * The non-null defaultValue is passed to get for every read.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>) =
        dataStore.get(
            key = key,
            defaultValue = defaultValue,
        )
    
    /**
     * Each assignment is forwarded to the store with no caching in this delegate.
     */
    override fun setValue(thisRef: Any, property: KProperty<*>, value: Key) =
        dataStore.set(
            key = key,
            value = value,
        )
}
