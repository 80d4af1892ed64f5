/*
 * Signs up a new user from the Actions.SIGN_UP intent, with Firebase Messaging under
 * ShadowFirebaseMessaging. The test follows the flow from the form through the loyalty card dialog
 * to the store picker. It checks the new card in DataStorage, the user row, Exponea's customer ids
 * and push token, and finally the server's login body and an analytics log line.
 */
package cz.fensarix.app.ui.register

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.exponea.sdk.Exponea
import com.google.firebase.messaging.ShadowFirebaseMessaging
import cz.fensarix.app.AppRule
import cz.fensarix.app.composeRule
import cz.fensarix.app.data.db.dao.UserDao
import cz.fensarix.app.data.fcm.Actions
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.data.repos.PrinsRepo
import cz.fensarix.app.notFirstStart
import cz.fensarix.app.ui.MainActivity
import cz.fensarix.app.waitFor
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowFirebaseMessaging::class], instrumentedPackages = ["com.google.firebase.messaging"])
class RegisterTest {
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = composeRule()


    @Test
    fun signUpStoresTheNewCardAndTheStorePicked() {
        val storage = app.get<DataStorage>()
        app.notFirstStart()
        // The sign-up must carry this stored token to the server, where the login body below is
        // checked for it.
        storage.firebaseToken = "token-1"
        app.launch(MainActivity.newIntent(ApplicationProvider.getApplicationContext(), Actions.SIGN_UP)).use {
            compose.type("First name", "Karel")
            compose.type("Last name", "Dvořák")
            compose.type("E-mail", "karel@example.com")
            // Month 4 counts from zero and gives May, stored as "14. 05. 1990".
            compose.pickDate("Date of birth", 1990, 4, 14)
            compose.click("Dialling code")
            // With the +421 dialling code, the stored phone becomes "+421912345678".
            compose.click("+421", scroll = false)
            compose.type("Phone", "912345678")
            compose.onAllNodes(isToggleable())[0].performScrollTo().performClick()
            compose.click("Sign up")
            compose.waitFor(hasText("Welcome")).assertExists()

            val card = storage.card!!
            assertEquals("2900000000049", card)
            val user = runBlocking { app.get<UserDao>().getUser()!! }
            assertEquals("+421912345678" to "14. 05. 1990", user.phone to user.birthday)
            assertEquals(card, Exponea.customerIds?.ids?.get("card_id"))
            assertEquals(ShadowFirebaseMessaging.TOKEN, Exponea.pushToken)

            compose.click("LOYALTY CARD")
            compose.waitFor(hasText(card)).assertExists()
            // onNode needs exactly one match, so the dialog holds a single clickable, and clicking
            // it closes the card dialog.
            compose.onNode(hasClickAction() and hasAnyAncestor(isDialog())).performClick()
            compose.waitFor(hasText(card), gone = true)
            compose.click("Continue")
            compose.click("In a store")
            compose.click("Praha Chodov")
            // the picker closes once the store picked is on the card
            compose.waitFor(hasText("Pick your store"), gone = true)

            val stored = runBlocking { app.get<PrinsRepo>().login(card, "Karel", "Dvořák").bodyAsText() }
            // The login body must hold the picked store under PrinsSklad and the token stored
            // earlier. The body itself is the assertion message.
            assertTrue(stored, "\"PrinsSklad\":\"08\"" in stored && "token-1" in stored)
            // The sign-up from a store is logged under the FirebaseEventos tag.
            assertTrue(ShadowLog.getLogsForTag("FirebaseEventos").any { it.msg == "registration_source_in_store" })
        }
    }
}
