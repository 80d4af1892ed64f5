/*
 * Robolectric tests that drive the first-run walkthrough by visible text: signing in from the
 * first page, skipping, and the notification page with permission granted or denied. Each path but
 * sign-in should end on the main screen with the Fensarix tab selected. Permission requests are
 * answered through answerPermissionRequest on the activity, and the rationale flag is set on the
 * package manager's shadow to reach the second-ask path.
 */
package cz.fensarix.app.ui.walkthrough

import android.Manifest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import cz.fensarix.app.AppRule
import cz.fensarix.app.composeRule
import cz.fensarix.app.settle
import cz.fensarix.app.tab
import cz.fensarix.app.ui.login.answerPermissionRequest
import cz.fensarix.app.waitFor
import org.junit.Assert.assertNotSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WalkthroughTest {
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = composeRule()

    /**
     * The 800 ms settle lets page transitions finish before the next step looks for text.
     */
    private fun click(text: String) {
        compose.waitFor(hasText(text)).performClick()
        settle(compose, 800)
    }

    @Test
    fun signInFromTheFirstPageReturnsToTheNextPage() {
        app.launch().use {
            compose.waitFor(hasText("Sign in with your card to see your points and vouchers.")).assertExists()
            click("Sign in")
            // The same card, first and last name that janaOnServer uses.
            compose.waitFor(hasText("Your card number")).performTextInput("2900000000018")
            compose.onNodeWithText("First name").performTextInput("Jana")
            compose.onNodeWithText("Last name").performTextInput("Nováková")
            // Two nodes read "Sign in"; the one with a click action is the form's button, tapped
            // through its OnClick semantics action.
            compose.onNode(hasText("Sign in") and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
            compose.waitFor(hasText("Points and vouchers")).assertExists()
            compose.onNodeWithText("Continue").assertExists()
        }
    }

    @Test
    fun grantedNotificationsLeadToMain() {
        // Later, then three Continue steps, reach the notification page from the first one.
        app.launch().use { scenario ->
            click("Later")
            click("Continue")
            click("Continue")
            click("Continue")
            compose.onNodeWithText("Stay informed").assertExists()
            click("Turn on notifications")
            scenario.onActivity { answerPermissionRequest(it, granted = true) }
            // Waits until the tab is both selectable and selected, so the assertion does not run
            // before the main screen shows.
            compose.waitFor(hasText("Fensarix") and isSelectable() and isSelected())
            compose.tab("Fensarix").assertIsSelected()
        }
    }

    @Test
    fun deniedNotificationsKeepTheLastPageWhoseLaterLeadsToMain() {
        app.launch().use { scenario ->
            click("Later")
            click("Continue")
            click("Continue")
            click("Continue")
            click("Turn on notifications")
            scenario.onActivity { answerPermissionRequest(it, granted = false) }
            settle(compose)
            // turned down once: the explanation, whose Allow asks once more
            var asked: Any? = null
            scenario.onActivity {
                // With the rationale flag on, the next tap shows the explanation, whose ALLOW asks
                // again.
                shadowOf(it.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true)
                asked = shadowOf(it).lastRequestedPermission
            }
            click("Turn on notifications")
            click("ALLOW")
            scenario.onActivity {
                // A different request object shows that ALLOW asked afresh rather than leaving the
                // earlier request in place.
                assertNotSame(asked, shadowOf(it).lastRequestedPermission)
                answerPermissionRequest(it, granted = false)
            }
            settle(compose)
            // Denied twice, the walkthrough stays on the notification page, and Later still leads
            // to main.
            compose.onNodeWithText("Stay informed").assertExists()
            click("Later")
            compose.waitFor(hasText("Fensarix") and isSelectable() and isSelected())
            compose.tab("Fensarix").assertIsSelected()
        }
    }

    @Test
    fun skipLeadsToMain() {
        app.launch().use {
            // Skip goes from the first page straight to the main screen.
            click("Skip")
            compose.waitFor(hasText("Fensarix") and isSelectable() and isSelected())
            compose.tab("Fensarix").assertIsSelected()
        }
    }
}
