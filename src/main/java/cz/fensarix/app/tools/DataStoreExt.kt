/*
 * Exposes a preferences DataStore through blocking read and write helpers, and builds preference
 * objects from a DataStorage by handing its dataStore, the key and a default to
 * PreferenceDataStore or NullablePreferenceDataStore. Reads take only the first snapshot that data
 * emits, so they return the current stored state and do not keep observing changes.
 */
package cz.fensarix.app.tools

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

import cz.fensarix.app.data.preferences.DataStorage

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

fun DataStorage.booleanPreference(
    key: Preferences.Key<Boolean>, defaultValue: Boolean = false
) = PreferenceDataStore(dataStore, key, defaultValue)

fun DataStorage.longPreference(
    key: Preferences.Key<Long>, defaultValue: Long = 0
) = PreferenceDataStore(dataStore, key, defaultValue)

fun DataStorage.stringPreference(
    key: Preferences.Key<String>, defaultValue: String
) = PreferenceDataStore(dataStore, key, defaultValue)

fun DataStorage.nullableStringPreference(
    key: Preferences.Key<String>, defaultValue: String? = null
) = NullablePreferenceDataStore(dataStore, key, defaultValue)

/**
 * runBlocking holds the calling thread until the first snapshot is read; a stored value wins, and
 * defaultValue is returned only when the key is absent.
 */
fun <T : Any> DataStore<Preferences>.get(key: Preferences.Key<T>, defaultValue: T) = runBlocking {
    data.first()[key] ?: defaultValue
}

/**
 * Unlike get, the default may be null, so an absent key with a null default yields null.
 */
fun <Key> DataStore<Preferences>.getNullable(key: Preferences.Key<Key>, defaultValue: Key?) = runBlocking {
    data.first()[key] ?: defaultValue
}

// A null value removes the key from the store.
fun <T> DataStore<Preferences>.set(key: Preferences.Key<T>, value: T?): Unit = runBlocking {
    // edit applies the change in one transaction and returns once it is written, so a following
    // get sees the new value.
    edit {
        if (value == null) it.remove(key)
        else it[key] = value
    }
}
