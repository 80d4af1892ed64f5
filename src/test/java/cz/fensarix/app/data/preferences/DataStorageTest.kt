/*
 * Checks the DataStorage that AppRule supplies. Its properties and flows reflect writes, and
 * clear() drops the account fields but keeps the promo and first-start flags. OldPreferencesHelper
 * copies values from the default SharedPreferences into it only on the first check.
 */
package cz.fensarix.app.data.preferences

import android.content.Context
import android.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import cz.fensarix.app.AppRule
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataStorageTest {

    @get:Rule
    val app = AppRule()

    @Test
    fun propertiesAndFlowsRoundTripAndClearKeepsFlags() = runBlocking {
        val storage = app.get<DataStorage>()
        // A new storage reports logged out; setting the card turns the flow true below.
        assertFalse(storage.isLoggedIn().first())
        storage.card = "2900000000018"
        storage.name = "Jana"
        storage.miniMSPromoShown = true
        storage.minAppVersion = 42L
        assertEquals("2900000000018", storage.card)
        assertTrue(storage.isLoggedIn().first())
        assertTrue(storage.getMiniMSPromoShownFlow().first())
        assertEquals(42L, storage.getMinAppVersionFlow().first())
        // A first start is reported until setFirstStart(false).
        assertTrue(storage.isFirstStart())
        storage.setFirstStart(false)
        assertFalse(storage.isFirstStart())

        // Card and name become null and the login flow turns false. miniMSPromoShown and the
        // first-start flag keep their values.
        storage.clear()
        assertNull(storage.card)
        assertNull(storage.name)
        assertFalse(storage.isLoggedIn().first())
        assertTrue(storage.miniMSPromoShown)
        assertFalse(storage.isFirstStart())
    }

    @Test
    fun oldPreferencesMoveOnce() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val storage = app.get<DataStorage>()
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Old key names differ: cardNo becomes card, and lastFcmTokenUpdateSuccessful becomes
        // firebaseTokenSynced.
        prefs.edit().putString("cardNo", "2900000000018").putString("name", "Jana").putString("lastname", "Nováková")
            .putString("firebaseToken", "token-1").putBoolean("lastFcmTokenUpdateSuccessful", true)
            .putBoolean("miniMSPromoShown", true).commit()

        OldPreferencesHelper(storage, context).checkOldPreferences()
        // The copy runs in the background, so the test waits for isOldPreferencesSynced before
        // reading.
        while (!storage.isOldPreferencesSynced()) delay(10)
        assertEquals("2900000000018", storage.card)
        assertEquals("Nováková", storage.lastname)
        assertEquals("token-1", storage.firebaseToken)
        assertTrue(storage.firebaseTokenSynced)
        assertTrue(storage.miniMSPromoShown)
        // miniMSProfileNotificationDismissed had no old value and keeps false.
        assertFalse(storage.miniMSProfileNotificationDismissed)

        // Once synced, a second check leaves changed old values alone. After 200 ms the card is
        // still the first one.
        prefs.edit().putString("cardNo", "1").commit()
        OldPreferencesHelper(storage, context).checkOldPreferences()
        delay(200)
        assertEquals("2900000000018", storage.card)
    }
}
