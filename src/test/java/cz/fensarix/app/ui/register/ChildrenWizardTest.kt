/*
 * Runs the children wizard end to end on a card newly created on the test server. From My account
 * the test activates the wizard and answers that there are children, which must reach both the
 * server and the user row before the first child is typed. It then adds two children and meets the
 * date check and the age check on Save. After the activity closes it compares the children on the
 * server and in ChildDao, in the order they were entered.
 */
package cz.fensarix.app.ui.register

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import cz.fensarix.app.AppRule
import cz.fensarix.app.composeRule
import cz.fensarix.app.data.db.dao.ChildDao
import cz.fensarix.app.data.db.dao.UserDao
import cz.fensarix.app.data.model.common.ChildAPI
import cz.fensarix.app.logIn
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
class ChildrenWizardTest {
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = composeRule()


    @Test
    fun childrenAddedInTheWizardAreStoredOnTheCard() {
        val card = app.newCardForKarel()
        app.logIn(card, "Karel", "Dvořák")
        app.launch().use {
            compose.waitFor(hasContentDescription("My account")).performClick()
            compose.click("Activate")
            compose.click("I have children", scroll = false)
            // the wizard's next step comes once the answer is on the card
            compose.waitFor(hasText("Child's name"))
            // Both the server record and the local user row must say hasChildren before any child
            // is entered.
            assertEquals(true, app.onServer(card, "Karel", "Dvořák").hasChildren)
            assertEquals(true, runBlocking { app.get<UserDao>().getUser()!!.hasChildren })

            compose.type("Child's name", "Tomáš")
            // The month given to pickDate counts from zero: 2 is March, which the server stores as
            // 2021-03-10.
            compose.pickDate("Date of birth", 2021, 2, 10)
            compose.click("Add another child")
            compose.onAllNodesWithText("Child's name")[1].performScrollTo().performTextInput("Anna")
            compose.click("Save")
            // Anna has a name but no date, so Save stops with the date message. The 2005 date then
            // trips the age limit, and the 2020 date passes.
            compose.waitFor(hasText("Enter the date of birth")).assertExists()
            compose.pickDate("Date of birth", 2005, 0, 1, index = 1)
            compose.click("Save")
            compose.waitFor(hasText("The child is over the age limit")).assertExists()
            compose.pickDate("Date of birth", 2020, 0, 1, index = 1)
            compose.click("Save")
            // Once Add another child is gone, the wizard has left this step.
            compose.waitFor(hasText("Add another child"), gone = true)
        }
        val children = listOf(ChildAPI("Tomáš", "2021-03-10"), ChildAPI("Anna", "2020-01-01"))
        assertEquals(children, app.onServer(card, "Karel", "Dvořák").children)
        runBlocking { assertEquals(listOf("Tomáš", "Anna"), app.get<ChildDao>().getChildren(card)!!.map { it!!.name }) }
    }
}
