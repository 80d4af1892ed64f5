/*
 * Drives the forgotten-card screen reached from the login screen on the User tab: an e-mail is
 * typed and sent, and the dialogs that follow are checked against AppRule's server. Every test
 * starts past the first start through the @Before step. openForgotten brings the screen up, and
 * send types and sends, then waits for the app to settle so the result can be checked at once. The
 * address chosen decides the server's answer, and the support button is checked by the intent it
 * starts.
 */
package cz.fensarix.app.ui.login

import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import cz.fensarix.app.AppRule
import cz.fensarix.app.composeRule
import cz.fensarix.app.notFirstStart
import cz.fensarix.app.serverDown
import cz.fensarix.app.serverUp
import cz.fensarix.app.settle
import cz.fensarix.app.tools.CustomerSupportEmail
import cz.fensarix.app.waitFor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ForgottenCardTest {
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = composeRule()

    @Before
    fun startOnMainTabs() {
        app.notFirstStart()
    }

    /**
     * Scrolls before clicking because the link can lie below the visible part of the login screen;
     * waiting for the screen title makes later steps act on the new screen.
     */
    private fun openForgotten() {
        compose.openLoginFromUserTab()
        compose.onNode(hasText("Forgotten card number") and hasClickAction()).performScrollTo().performClick()
        compose.waitFor(hasText("Find your card number"))
    }

    private fun send(email: String) {
        // performTextReplacement clears any earlier text, so a second send starts from a fresh
        // field.
        compose.waitFor(hasText("E-mail")).performTextReplacement(email)
        compose.onNodeWithText("Send").performClick()
        settle(compose)
    }

    @Test
    fun sendsTheCardNumberToAKnownEmailAndGoesBack() {
        app.launch().use {
            openForgotten()
            // with the server down, a call would end in the offline screen and an error dialog
            app.serverDown()
            // An address without a domain part is stopped at the field: the test expects the field
            // message and neither the offline screen nor a dialog, even with the server down.
            send("jana@example")
            compose.onNodeWithText("Enter your e-mail").assertExists()
            compose.onNodeWithText("No internet connection").assertDoesNotExist()
            compose.onNodeWithText("OK").assertDoesNotExist()
            app.serverUp()
            send("jana@example.com")
            compose.waitFor(hasText("E-mail sent")).assertExists()
            compose.onNodeWithText("OK").performClick()
            compose.waitFor(hasText("Sign in with your card")).assertExists()
        }
    }

    @Test
    fun unknownEmailOrCardShowTheirDialogs() {
        app.launch().use {
            openForgotten()
            // Each address is paired with the dialog title it should lead to; OK must close the
            // dialog, which the wait with gone = true ensures, before the next address is sent.
            for ((email, title) in listOf("nobody@example.com" to "E-mail not found", "petr@example.com" to "Card number not found")) {
                send(email)
                compose.waitFor(hasText(title)).assertExists()
                compose.onNodeWithText("OK").performClick()
                compose.waitFor(hasText(title), gone = true)
            }
        }
    }

    @Test
    fun supportButtonOpensAnEmailToCustomerSupport() {
        app.launch().use { scenario ->
            openForgotten()
            compose.onNode(hasText("Customer support") and hasClickAction()).performScrollTo().performClick()
            // The started intent carries the mail intent in EXTRA_INTENT, as a chooser intent
            // does, so the mailto action, data and recipient are read from that inner intent.
            scenario.onActivity { activity ->
                val email = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
                assertEquals(Intent.ACTION_SENDTO, email.action)
                assertEquals("mailto:", email.dataString)
                assertArrayEquals(arrayOf(CustomerSupportEmail), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
            }
        }
    }
}
