/*
 * Tests how MainActivity handles deep links and notification actions. The manifest's intent filter
 * sends each mapped path to it, and intents delivered while it runs move the Compose UI to the
 * expected screen or tab. AppRule is applied before the Compose rule (order 0, then 1). deliver()
 * plays Android's onNewIntent on the running activity and settles the UI, so the next assertion
 * sees the result.
 */
package cz.fensarix.app.ui

import android.Manifest
import android.content.Intent
import android.content.pm.ShortcutManager
import android.net.Uri
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import cz.fensarix.app.AppRule
import cz.fensarix.app.composeRule
import cz.fensarix.app.data.fcm.Actions
import cz.fensarix.app.logInJana
import cz.fensarix.app.notFirstStart
import cz.fensarix.app.settle
import cz.fensarix.app.tab
import cz.fensarix.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActionsTest {
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = composeRule()

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * A getter, so each read sees the shortcuts published at that moment.
     */
    private val shortcuts get() = context.getSystemService(ShortcutManager::class.java)!!.dynamicShortcuts
    /**
     * The v4 login path lies outside the /api/app/screen/ prefix, so it is added on its own.
     */
    private val paths = listOf("home", "promotions", "qr-bonus-code-scan", "coupons-list", "edit-user-profile").map { "/api/app/screen/$it" } +
        "/api/v4/app/screen/login"

    private fun link(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://api.example$path"))
    private fun action(action: Actions) = MainActivity.newIntent(context, action)

    /** Android hands a further link or action to the running activity (launchMode singleTask). */
    private fun ActivityScenario<MainActivity>.deliver(intent: Intent) {
        // callActivityOnNewIntent reaches the activity the way a second launch of a singleTask
        // activity would.
        onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, intent) }
        settle(compose)
    }

    @Test
    fun theIntentFilterTakesEachMappedPathToMainActivity() {
        for (path in paths) {
            // The path is the assertion message, so a failure names the path that failed to
            // resolve.
            val found = context.packageManager.resolveActivity(link(path).addCategory(Intent.CATEGORY_BROWSABLE), 0)
            assertEquals(path, MainActivity::class.java.name, found?.activityInfo?.name)
        }
    }

    @Test
    fun loggedOutTheLinksSignInAndUpButNotIntoTheAccount() {
        app.notFirstStart()
        // setClass sends the login link straight to MainActivity.
        app.launch(link("/api/v4/app/screen/login").setClass(context, MainActivity::class.java)).use { scenario ->
            compose.waitFor(hasText("Sign in with your card")).assertExists()
            // Account and coupon actions need a login, so the sign-in screen stays where it is.
            scenario.deliver(action(Actions.EDIT_ACCOUNT))
            scenario.deliver(action(Actions.COUPON))
            compose.onNodeWithText("Sign in with your card").assertExists()
            // Sign-up replaces the sign-in screen with the registration form, which shows E-mail.
            scenario.deliver(action(Actions.SIGN_UP))
            compose.waitFor(hasText("Sign in with your card"), gone = true)
            compose.waitFor(hasText("E-mail")).assertExists()
            // No shortcut is published while logged out.
            assertTrue(shortcuts.isEmpty())
        }
    }

    @Test
    fun loggedInTheShortcutShowsTheCardAndTheActionsOpenCouponsTabsAndProfile() {
        app.logInJana()
        app.launch().use { scenario ->
            settle(compose)
            // The single published shortcut opens the card, whose number then appears.
            scenario.deliver(shortcuts.single().intent!!)
            compose.waitFor(hasText("2900000000018")).assertExists()
            scenario.deliver(action(Actions.COUPON))
            // The coupon action selects both the My account tab and its Vouchers tab.
            compose.waitFor(hasText("Vouchers") and isSelectable() and isSelected())
            compose.tab("My account").assertIsSelected()
            compose.tab("Vouchers").assertIsSelected()
            scenario.deliver(link("/api/app/screen/promotions"))
            compose.waitFor(hasText("Promotions") and isSelectable() and isSelected())
            compose.tab("Promotions").assertIsSelected()
            // The home link is checked together with SIGN_IN: for a logged-in user they end on the
            // Fensarix tab.
            scenario.deliver(link("/api/app/screen/home"))
            scenario.deliver(action(Actions.SIGN_IN))
            compose.waitFor(hasText("Fensarix") and isSelectable() and isSelected())
            compose.tab("Fensarix").assertIsSelected()
            scenario.deliver(action(Actions.EDIT_ACCOUNT_CHILDREN))
            compose.waitFor(hasText("Add a child")).assertIsDisplayed()
        }
    }

    @Test
    fun theQrActionOpensTheStoreCodeScanner() {
        // The camera permission is granted first, so the scanner screen opens rather than a
        // permission request.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        app.notFirstStart()
        app.launch(action(Actions.QR_SCANNER)).use {
            compose.waitFor(hasText("Scan QR code")).assertExists()
        }
    }
}
