/*
 * Launches MainActivity through AppRule and checks what the first screens show and how the
 * window's status and navigation bar colours follow them. AppRule (order 0) is set up before the
 * compose rule (order 1). The first test freezes the compose clock so the logo can be caught
 * before any frame time passes. The second marks the start as not the first, then walks from the
 * Fensarix tab to the login screen, reading the bar colours at each step.
 */
package cz.fensarix.app.ui

import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import cz.fensarix.app.AppRule
import cz.fensarix.app.composeRule
import cz.fensarix.app.notFirstStart
import cz.fensarix.app.tab
import cz.fensarix.app.ui.theme.black
import cz.fensarix.app.ui.theme.white
import cz.fensarix.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = composeRule()

    /**
     * Reads both colours on the activity's thread through onActivity, which runs the block before
     * returning; the pair is status bar first, navigation bar second, matching the expected pairs
     * below.
     */
    private fun bars(scenario: ActivityScenario<MainActivity>): Pair<Int, Int> {
        var bars = 0 to 0
        scenario.onActivity { bars = it.window.statusBarColor to it.window.navigationBarColor }
        return bars
    }

    @Test
    fun theLogoShowsUntilTheFirstStartOpensTheWalkthroughOnBlackBars() {
        // With auto-advance off no frame time passes, so the logo is still shown when checked;
        // switching it back on lets the start run through to the walkthrough.
        compose.mainClock.autoAdvance = false
        app.launch().use { scenario ->
            compose.onNodeWithContentDescription("Logo").assertExists()
            compose.mainClock.autoAdvance = true
            compose.waitFor(hasText("Your club card")).assertExists()
            assertEquals(black.toArgb() to black.toArgb(), bars(scenario))
        }
    }

    @Test
    fun aLaterStartOpensTheHomeTabUnderAWhiteStatusBarAndTheLoginIsWhiteAllOver() {
        app.notFirstStart()
        app.launch().use { scenario ->
            compose.waitFor(hasText("Fensarix") and isSelectable() and isSelected())
            compose.tab("Fensarix").assertIsSelected()
            // On the home tab only the status bar turns white, while the login screen reached next
            // makes both bars white.
            assertEquals(white.toArgb() to black.toArgb(), bars(scenario))
            compose.tab("My account").performClick()
            compose.waitFor(hasText("Sign in with your card"))
            assertEquals(white.toArgb() to white.toArgb(), bars(scenario))
        }
    }
}
