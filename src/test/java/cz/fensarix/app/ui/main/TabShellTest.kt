/*
 * Robolectric UI tests of the main tab bar, run after AppRule has prepared the app and its server
 * data, with the compose rule ordered after it. One test logs in, waits for the badge counts on
 * two tabs, then taps each tab in turn and checks that it becomes selected and that its screen
 * event was logged. The other starts logged out and checks that the account tab leads to sign-in.
 */
package cz.fensarix.app.ui.main

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.performClick
import cz.fensarix.app.AppRule
import cz.fensarix.app.composeRule
import cz.fensarix.app.logInJana
import cz.fensarix.app.notFirstStart
import cz.fensarix.app.settle
import cz.fensarix.app.tab
import cz.fensarix.app.waitFor
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TabShellTest {
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = composeRule()

    /**
     * Messages Robolectric captured under the analytics log tag, oldest first; each call reads the
     * whole log again.
     */
    private fun events() = ShadowLog.getLogsForTag("FirebaseEventos").map { it.msg }

    @Test
    fun theTabsCarryTheirBadgesAndLogTheirScreens() {
        app.logInJana()
        app.launch().use {
            // two active bonus vouchers of Jana's card, two promotions in the server's metadata
            compose.waitFor(hasText("My account") and isSelectable() and hasText("2"))
            compose.waitFor(hasText("Promotions") and isSelectable() and hasText("2"))
            compose.tab("My account").assert(hasText("2"))
            compose.tab("Promotions").assert(hasText("2"))
            for ((tab, event) in listOf("Stores" to "screen_stores", "More" to "screen_more_overview",
                "Promotions" to "screen_offers", "My account" to "screen_my_account", "Fensarix" to "screen_home")) {
                // Counting before the click means only events logged after this tab's click are
                // checked, so a screen event from an earlier step cannot satisfy the assertion.
                val before = events().size
                compose.tab(tab).performClick()
                settle(compose, 800)
                compose.tab(tab).assertIsSelected()
                // The event may sit anywhere among the new ones, since other events can be logged
                // in the same 800 ms.
                assertTrue(tab, event in events().drop(before))
            }
        }
    }

    @Test
    fun loggedOutTheUserTabOpensTheLogin() {
        app.notFirstStart()
        app.launch().use {
            compose.waitFor(hasText("My account") and isSelectable()).performClick()
            compose.waitFor(hasText("Sign in with your card")).assertExists()
        }
    }
}
