/*
 * Drives MyFirebaseMessagingService through a Robolectric-built service and checks where a new
 * token and an incoming message end up: in DataStorage, in the Exponea SDK's push token and
 * received messages, and, when a card is stored, in the account that login returns. A last test
 * checks that FirebaseApp runs with the project id from the app's resources. It also checks that
 * the analytics, user-property and Crashlytics helpers complete without throwing.
 */
package cz.fensarix.app.data.fcm

import com.exponea.sdk.Exponea
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import cz.fensarix.app.AppRule
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.data.repos.PrinsRepo
import cz.fensarix.app.tools.CrashlyticsLogger
import cz.fensarix.app.tools.FirebaseEvent
import cz.fensarix.app.tools.logEvent
import cz.fensarix.app.tools.setFirebaseUserProperty
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The push jobs as Android hands them to the app: a new token and an incoming message, through the declared service. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    @get:Rule
    val app = AppRule()

    /**
     * This is a getter, so each use builds and creates a new service instance.
     */
    private val service get() = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()

    @Test
    fun newTokenWithoutCardIsStoredUnsyncedAndGoesToExponea() {
        val data = app.get<DataStorage>()
        // Preset to true so the assertion below shows that onNewToken clears the flag.
        data.firebaseTokenSynced = true
        service.onNewToken("token-no-card")
        assertEquals("token-no-card", data.firebaseToken)
        assertFalse(data.firebaseTokenSynced)
        assertEquals("token-no-card", Exponea.pushToken)
    }

    @Test
    fun newTokenWithCardIsSubscribedOnTheCard() = runBlocking {
        val data = app.get<DataStorage>()
        data.card = "2900000000018"; data.name = "Jana"; data.lastname = "Nováková"
        service.onNewToken("token-card")
        // The token reaches the card's account with a delay. So the test calls login every 100 ms,
        // for up to 5 s, until the returned account mentions the token.
        val end = System.currentTimeMillis() + 5000
        var user = ""
        while (!user.contains("token-card") && System.currentTimeMillis() < end) {
            Thread.sleep(100)
            user = app.get<PrinsRepo>().login("2900000000018", "Jana", "Nováková").bodyAsText()
        }
        // The account lists exactly this one token, yet the stored flag still reads unsynced.
        assertTrue(user, user.contains("\"FirebaseTokens\":[\"token-card\"]"))
        assertEquals("token-card", data.firebaseToken)
        assertFalse(data.firebaseTokenSynced)
        assertEquals("token-card", Exponea.pushToken)
    }

    @Test
    fun messageGoesToExponea() {
        val message = RemoteMessage.Builder("to").addData("source", "xnpe_platform").addData("title", "Akce").build()
        service.onMessageReceived(message)
        // Exponea records the message's data map as its latest received message.
        assertEquals(message.data, Exponea.receivedMessages.last())
    }

    /** Firebase starts from the app's resources, and the code's analytics and Crashlytics calls go through. */
    @Test
    fun firebaseStartsFromTheAppResources() {
        assertEquals("fensarix-placeholder", FirebaseApp.getInstance().options.projectId)
        logEvent(FirebaseEvent.screenHome)
        setFirebaseUserProperty("notifications_allowed", "true")
        CrashlyticsLogger.logNonFatal(IllegalStateException("test"), "key" to "value")
    }
}
