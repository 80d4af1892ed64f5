/*
 * Covers how BaseScreen handles failures: a server outage leads to the offline screen, whose Try
 * again retries, and other failures show an error screen only when showOopsError is set. The first
 * test runs the whole app against AppRule's server and switches it down and up between retries.
 * The second puts BaseScreen straight into the activity with a hand-made Failure whose retry
 * lambda counts its calls.
 */
package cz.fensarix.app.ui.base

import androidx.activity.compose.setContent
import androidx.compose.material.Text
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cz.fensarix.app.AppRule
import cz.fensarix.app.composeRule
import cz.fensarix.app.notFirstStart
import cz.fensarix.app.serverDown
import cz.fensarix.app.serverUp
import cz.fensarix.app.settle
import cz.fensarix.app.ui.theme.MnSTheme
import cz.fensarix.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseScreenTest {
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = composeRule()

    @Test
    fun withTheServerDownTheHomeTabIsOfflineUntilTryAgainFindsItBack() {
        app.notFirstStart()
        app.serverDown()
        app.launch().use {
            compose.waitFor(hasText("No internet connection")).assertExists()
            compose.onNodeWithText("Try again").performClick()
            // Lets the retry against the still-down server run its course, so the next wait is not
            // met by the offline screen from before the click.
            settle(compose)
            compose.waitFor(hasText("No internet connection")).assertExists()
            app.serverUp()
            compose.onNodeWithText("Try again").performClick()
            compose.waitFor(hasContentDescription("Winter collection")).assertExists()
            compose.onNodeWithText("No internet connection").assertDoesNotExist()
        }
    }

    @Test
    fun otherFailuresShowTheOopsScreenOnlyWhereAsked() {
        var retries = 0
        // The lambda is the Failure's retry; one Try again click is expected to raise retries to
        // exactly 1.
        val failure = Failure(IllegalArgumentException()) { retries++ }
        app.launch().use { scenario ->
            scenario.onActivity { it.setContent { MnSTheme { BaseScreen(failure) { Text("Content") } } } }
            compose.onNodeWithText("Content").assertExists()
            compose.onNodeWithText("Oops!").assertDoesNotExist()
            scenario.onActivity { it.setContent { MnSTheme { BaseScreen(failure, showOopsError = true) { Text("Content") } } } }
            compose.onNodeWithText("Something went wrong while loading. Please try again.").assertExists()
            compose.onNodeWithText("Try again").performClick()
            assertEquals(1, retries)
        }
    }
}
