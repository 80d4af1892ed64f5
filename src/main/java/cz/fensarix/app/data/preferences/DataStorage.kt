/*
 * Wraps a Preferences DataStore as app settings: card holder details, promo and notification
 * flags, a push token with its sync flag, a minimum app version and a settlement date. Plain
 * values are read and written through property delegates bound to keys in the companion object.
 * Observers get Flows that map each DataStore emission to one key, with a default when the key is
 * absent. The first-start and legacy-sync flags are handled by suspend functions that read the
 * first emission or run an edit. Properties and flows share the same keys, so both address the
 * same stored entries.
 */
package cz.fensarix.app.data.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import cz.fensarix.app.tools.booleanPreference
import cz.fensarix.app.tools.longPreference
import cz.fensarix.app.tools.nullableStringPreference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class DataStorage(
    internal val dataStore: DataStore<Preferences>
) {
    /**
     * card shares the CardNumber key with isLoggedIn, so what is stored here decides the login
     * state that flow reports.
     */
    var card: String? by nullableStringPreference(DataStorage.CardNumber)
    var name: String? by nullableStringPreference(DataStorage.Name)
    var lastname: String? by nullableStringPreference(DataStorage.Lastname)
    var miniMSPromoShown: Boolean by booleanPreference(DataStorage.MiniMSPromoShown)
    var miniMSProfileNotificationDismissed: Boolean by booleanPreference(DataStorage.MiniMSProfileNotificationDismissed)
    var hasSeenNotificationExplanation: Boolean by booleanPreference(DataStorage.HasSeenNotificationExplanation)
    var notificationsUserDismissed: Boolean by booleanPreference(DataStorage.NotificationsUserDismissed)
    var firebaseToken: String? by nullableStringPreference(DataStorage.FirebaseToken)
    var firebaseTokenSynced: Boolean by booleanPreference(DataStorage.FirebaseTokenSynced)
    var minAppVersion: Long by longPreference(DataStorage.MinAppVersion)
    var pointsSettlementsDate: String? by nullableStringPreference(DataStorage.PointsSettlementDate)

    // Logged in when a non-empty card number is stored
    private val isLoggedIn: Flow<Boolean> = dataStore.data.map {
        // Null and empty string both count as logged out; for example, a stored "" emits false.
        !it[DataStorage.CardNumber].isNullOrEmpty()
    }

    private val miniMSPromoShownFlow: Flow<Boolean> = dataStore.data.map {
        it[DataStorage.MiniMSPromoShown] ?: false
    }
    
    private val miniMSProfileNotificationDismissedFlow: Flow<Boolean> = dataStore.data.map {
        it[DataStorage.MiniMSProfileNotificationDismissed] ?: false
    }

    private val hasSeenNotificationExplanationFlow: Flow<Boolean> = dataStore.data.map {
        it[DataStorage.HasSeenNotificationExplanation] ?: false
    }

    /**
     * Emits the stored NotificationsUserDismissed value, or false when that key was never written.
     */
    private val notificationsShownFlow: Flow<Boolean> = dataStore.data.map {
        it[DataStorage.NotificationsUserDismissed] ?: false
    }

    /**
     * Emits 0 when no minimum version has been stored.
     */
    private val minAppVersionFlow: Flow<Long> = dataStore.data.map {
        it[DataStorage.MinAppVersion] ?: 0L
    }

    /**
     * Reads only the current snapshot via first(), so later changes are not observed. A key that
     * was never written yields true, so a fresh install counts as a first start.
     */
    suspend fun isFirstStart(): Boolean {
        return dataStore.data.map {
            it[FirstStart] ?: true
        }.first()
    }

    /**
     * edit applies the change atomically and returns the Preferences snapshot taken after the
     * write.
     */
    suspend fun setFirstStart(firstStart: Boolean): Preferences {
        return dataStore.edit {
            it[FirstStart] = firstStart
        }
    }

    /**
     * A missing key means false, so legacy preferences count as not yet synced until
     * setOldPreferencesSynced(true) has run.
     */
    suspend fun isOldPreferencesSynced(): Boolean {
        return dataStore.data.map {
            it[OldPreferencesSynced] ?: false
        }.first()
    }

    suspend fun setOldPreferencesSynced(synced: Boolean): Preferences {
        return dataStore.edit {
            it[OldPreferencesSynced] = synced
        }
    }

    fun isLoggedIn(): Flow<Boolean> = isLoggedIn

    /**
     * Resets only identity and push-token state. Promo and notification flags, minAppVersion,
     * pointsSettlementsDate and the first-start and legacy-sync flags are kept.
     * firebaseTokenSynced goes back to false, so the token is treated as unsynced.
     */
    fun clear() {
        card = null
        name = null
        lastname = null
        firebaseToken = null
        firebaseTokenSynced = false
    }

    fun getMiniMSPromoShownFlow(): Flow<Boolean> = miniMSPromoShownFlow
    
    fun getMiniMSProfileNotificationDismissedFlow(): Flow<Boolean> = miniMSProfileNotificationDismissedFlow

    fun getHasSeenNotificationExplanationFlow(): Flow<Boolean> = hasSeenNotificationExplanationFlow

    fun getNotificationsShownFlow(): Flow<Boolean> = notificationsShownFlow

    fun getMinAppVersionFlow(): Flow<Long> = minAppVersionFlow

    /**
     * The key names are the persisted identifiers, so renaming one leaves values already stored
     * under the old name unread. Each key's type must match the delegate or flow that reads it.
     */
    companion object {
        private val FirstStart = booleanPreferencesKey("FirstStart")
        private val CardNumber = stringPreferencesKey("CardNumber")
        private val Name = stringPreferencesKey("Name")
        private val Lastname = stringPreferencesKey("Lastname")
        private val MiniMSPromoShown = booleanPreferencesKey("MiniMSPromoShown")
        private val MiniMSProfileNotificationDismissed = booleanPreferencesKey("MiniMSProfileNotificationDismissed")
        private val HasSeenNotificationExplanation = booleanPreferencesKey("HasSeenNotificationExplanation")
        private val NotificationsUserDismissed = booleanPreferencesKey("NotificationsUserDismissed")
        private val FirebaseToken = stringPreferencesKey("FirebaseToken")
        private val FirebaseTokenSynced = booleanPreferencesKey("FirebaseTokenSynced")
        private val MinAppVersion = longPreferencesKey("MinAppVersion")
        private val PointsSettlementDate = stringPreferencesKey("PointsSettlementDate")
        private val OldPreferencesSynced = booleanPreferencesKey("OldPreferencesSynced")
    }
}
