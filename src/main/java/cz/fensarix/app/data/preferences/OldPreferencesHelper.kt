/*
 * Copies the user's values from the default SharedPreferences into DataStorage once, then sets a
 * flag so later calls do nothing.
 */
package cz.fensarix.app.data.preferences

import android.content.Context
import android.preference.PreferenceManager

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OldPreferencesHelper(private val dataStorage: DataStorage, private val context: Context) {
    fun checkOldPreferences() {
        // Runs in GlobalScope, so the call returns at once and the copy continues on its own, with
        // no lifecycle owning it.
        GlobalScope.launch {
            if (!dataStorage.isOldPreferencesSynced()) {
                val prefs = PreferenceManager.getDefaultSharedPreferences(context)
                with(dataStorage) {
                    // Keys that are absent become null for strings and false for flags.
                    firebaseToken = prefs.getString("firebaseToken", null)
                    firebaseTokenSynced = prefs.getBoolean("lastFcmTokenUpdateSuccessful", false)
                    name = prefs.getString("name", null)
                    lastname = prefs.getString("lastname", null)
                    card = prefs.getString("cardNo", null)
                    miniMSPromoShown = prefs.getBoolean("miniMSPromoShown", false)
                    miniMSProfileNotificationDismissed = prefs.getBoolean("miniMSProfileNotificationDismissed", false)
                    // The flag is set only after every field has been written.
                    setOldPreferencesSynced(true)
                }
            }
        }
    }
}
