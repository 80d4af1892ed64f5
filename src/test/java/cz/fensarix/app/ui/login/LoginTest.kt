/*
 * Exercises the login screen end to end against AppRule's server. A sign-in from the walkthrough
 * is followed through to what it stores: card and names in DataStorage, the user and children in
 * Room through the DAOs, and the customer id and push token given to Exponea. The other tests
 * start past the first start and open login from the User tab. They then cover field messages and
 * refused cards, the offline screen with a retry, and the links to other screens, with a back
 * press between each.
 */
package cz.fensarix.app.ui.login

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.exponea.sdk.Exponea
import cz.fensarix.app.AppRule
import cz.fensarix.app.TestApp
import cz.fensarix.app.composeRule
import cz.fensarix.app.data.db.dao.ChildDao
import cz.fensarix.app.data.db.dao.UserDao
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.notFirstStart
import cz.fensarix.app.serverDown
import cz.fensarix.app.serverUp
import cz.fensarix.app.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginTest {
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = composeRule()

    @Test
    fun logsInFromTheWalkthroughAndReturnsToItsNextPage() {
        app.launch().use {
            compose.waitFor(hasText("Sign in") and hasClickAction())
            // Checked before signing in, so the later wait proves the walkthrough moved on because
            // of the login.
            compose.onNodeWithText("Points and vouchers").assertDoesNotExist()
            compose.onNode(hasText("Sign in") and hasClickAction()).performClick()
            compose.signIn("2900000000018", "Jana", "Nováková")
            compose.waitFor(hasText("Points and vouchers")).assertExists()
            val storage = app.get<DataStorage>()
            // Compared as one list so a failure shows all three stored values together.
            assertEquals(listOf("2900000000018", "Jana", "Nováková"), listOf(storage.card, storage.name, storage.lastname))
            // The DAO calls are suspend functions, so they run inside runBlocking on the test
            // thread.
            runBlocking {
                assertEquals("jana@example.com", app.get<UserDao>().getUser()?.email)
                assertEquals(listOf("Eliška"), app.get<ChildDao>().getChildren("2900000000018")?.map { it?.name })
            }
            // The card number is identified to Exponea under card_id, and the push token must
            // equal the one TestApp provides.
            assertEquals(mapOf("card_id" to "2900000000018"), Exponea.customerIds?.ids)
            assertEquals(TestApp.PUSH_TOKEN, Exponea.pushToken)
        }
    }

    @Test
    fun emptyFieldsAndRefusedCardsShowTheirMessages() {
        app.notFirstStart()
        app.launch().use {
            compose.openLoginFromUserTab()
            // Sending the empty form shows one message per field, each awaited in turn.
            compose.onNode(hasText("Sign in") and hasClickAction()).performClick()
            for (error in listOf("Enter your card number", "Enter your first name", "Enter your last name"))
                compose.waitFor(hasText(error)).assertExists()
            // Each row is card, first name, last name and the dialog title expected; destructuring
            // a List into four values works because List provides component1 to component5. The
            // first row reuses the valid card with a different last name.
            for ((card, name, lastName, title) in listOf(
                listOf("2900000000018", "Jana", "Novák", "Sign in failed"),
                listOf("2900000000025", "Petr", "Svoboda", "The card is not active"),
                listOf("2900000000032", "Eva", "Dvořáková", "The card number is not valid"))) {
                compose.signIn(card, name, lastName)
                compose.waitFor(hasText(title)).assertExists()
                compose.onNodeWithText("OK").performClick()
                // Waiting until the dialog is gone keeps the next signIn from typing behind it.
                compose.waitFor(hasText(title), gone = true)
            }
        }
    }

    @Test
    fun withTheServerDownTheOfflineScreenRetriesIntoTheMainTabs() {
        app.notFirstStart()
        app.launch().use {
            compose.openLoginFromUserTab()
            // The server goes down only after the login screen is open, so the failure comes from
            // the sign-in call itself.
            app.serverDown()
            compose.signIn("2900000000018", "Jana", "Nováková")
            compose.waitFor(hasText("No internet connection")).assertExists()
            app.serverUp()
            compose.onNodeWithText("Try again").performClick()
            // After the retry succeeds the login screen leaves, and the My account tab being
            // present shows the main tabs are back.
            compose.waitFor(hasText("Sign in with your card"), gone = true)
            compose.onNodeWithContentDescription("My account").assertExists()
        }
    }

    @Test
    fun linksOpenTheirScreens() {
        app.notFirstStart()
        app.launch().use { scenario ->
            compose.openLoginFromUserTab()
            for ((link, shown) in listOf("Sign up" to "Phone", "Forgotten card number" to "Find your card number",
                "Terms and conditions" to "Terms and conditions", "Data protection" to "Privacy policy")) {
                // Each link is scrolled to and clicked, login must leave, the target must show its
                // own text, and back must return to login before the next link.
                compose.waitFor(hasText(link) and hasClickAction()).performScrollTo().performClick()
                compose.waitFor(hasText("Sign in with your card"), gone = true)
                compose.waitFor(hasText(shown)).assertExists()
                scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                compose.waitFor(hasText("Sign in with your card"))
            }
        }
    }
}
