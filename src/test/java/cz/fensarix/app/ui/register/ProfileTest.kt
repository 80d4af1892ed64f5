/*
 * Drives the profile edit screen, opened through Actions intents for a logged-in Jana. After each
 * activity closes, the tests check the test server record and the local DAOs. One test swaps a
 * child and changes the street, going through the prompt that appears on leaving unsaved changes.
 * The other deletes the account and expects the card to be gone both locally and on the server.
 */
package cz.fensarix.app.ui.register

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import cz.fensarix.app.AppRule
import cz.fensarix.app.composeRule
import cz.fensarix.app.data.db.dao.ChildDao
import cz.fensarix.app.data.db.dao.UserDao
import cz.fensarix.app.data.fcm.Actions
import cz.fensarix.app.data.model.common.ChildAPI
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.data.repos.PrinsRepo
import cz.fensarix.app.logInJana
import cz.fensarix.app.ui.MainActivity
import cz.fensarix.app.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileTest {
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = composeRule()


    /**
     * Starts MainActivity with the given action in its intent.
     */
    private fun launch(action: Actions) = app.launch(MainActivity.newIntent(ApplicationProvider.getApplicationContext(), action))

    @Test
    fun editedProfileIsSavedOnTheCardAndStored() {
        app.logInJana()
        launch(Actions.EDIT_ACCOUNT_CHILDREN).use { scenario ->
            compose.waitFor(hasText("My children")).assertIsDisplayed()
            compose.waitFor(hasText("Dialling code") and hasText("+420")).assertExists()
            compose.waitFor(hasText("Phone") and hasText("601000001")).assertExists()

            // !hasText("", substring = true) excludes every node that has any text, so this
            // matches only the textless, non-toggle clickable next to Eliška's row. REMOVE then
            // confirms.
            compose.waitFor(hasClickAction() and hasAnySibling(hasText("Eliška, 01. 06. 2019")) and !hasText("", substring = true) and !isToggleable()).performClick()
            compose.click("REMOVE", scroll = false)
            compose.click("Add a child")
            compose.type("Child's name", "Tomáš")
            compose.pickDate("Date of birth", 2021, 2, 10, index = 1)
            // Of the two Save nodes, the second is clicked.
            compose.onAllNodesWithText("Save")[1].performScrollTo().performClick()
            compose.waitFor(hasText("Tomáš, 10. 03. 2021")).assertExists()
            compose.onNodeWithText("Eliška, 01. 06. 2019").assertDoesNotExist()

            // Going back with unsaved changes asks whether to stay. STAY keeps the edits so the
            // street can still be changed and saved.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.click("STAY", scroll = false)
            compose.onNodeWithText("Street").performScrollTo().performTextReplacement("Krátká")
            compose.click("Save")
            compose.waitFor(hasText("Street"), gone = true)
        }
        val server = app.janaOnServer()
        // Only the street changed. cityNo, streetNo and the phone keep their seeded values, with
        // the phone joined to its +420 prefix.
        assertEquals(listOf("Krátká", "12", "740", "+420601000001"), listOf(server.street, server.cityNo, server.streetNo, server.phone))
        assertEquals(listOf(ChildAPI("Tomáš", "2021-03-10")), server.children)
        runBlocking {
            assertEquals("Krátká", app.get<UserDao>().getUser()!!.street)
            assertEquals(listOf("Tomáš"), app.get<ChildDao>().getChildren("2900000000018")!!.map { it!!.name })
        }
    }

    @Test
    fun deletedAccountIsLoggedOut() {
        app.logInJana()
        launch(Actions.EDIT_ACCOUNT).use {
            compose.click("Delete account")
            compose.click("DELETE ACCOUNT", scroll = false)
            compose.waitFor(hasText("Delete account"), gone = true)
        }
        // The deletion also clears the stored card and the user row.
        assertNull(app.get<DataStorage>().card)
        runBlocking {
            assertNull(app.get<UserDao>().getUser())
            // The server no longer knows the card, so a login answers 404.
            assertEquals(404, app.get<PrinsRepo>().login("2900000000018", "Jana", "Nováková").status.value)
        }
    }
}
