package cz.fensarix.app.ui.walkthrough

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import cz.fensarix.app.AppRule
import cz.fensarix.app.composeRule
import cz.fensarix.app.settle
import cz.fensarix.app.tab
import cz.fensarix.app.ui.MainActivity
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

    private fun click(text: String) {
        compose.onNodeWithText(text).performClick()
        settle(compose, 800)
    }

    /** The host's permission dialog answers the app's request for notifications. */
    private fun answerNotifications(scenario: ActivityScenario<MainActivity>, granted: Boolean) = scenario.onActivity {
        val request = shadowOf(it).lastRequestedPermission
        if (granted) shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        it.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
    }

    @Test
    fun signInFromTheFirstPageReturnsToTheNextPage() {
        app.launch().use {
            settle(compose)
            compose.onNodeWithText("Sign in with your card to see your points and vouchers.").assertExists()
            click("Sign in")
            compose.onNodeWithText("Your card number").performTextInput("2900000000018")
            compose.onNodeWithText("First name").performTextInput("Jana")
            compose.onNodeWithText("Last name").performTextInput("Nováková")
            compose.onNode(hasText("Sign in") and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
            settle(compose)
            compose.onNodeWithText("Points and vouchers").assertExists()
            compose.onNodeWithText("Continue").assertExists()
        }
    }

    @Test
    fun grantedNotificationsLeadToMain() {
        app.launch().use { scenario ->
            settle(compose)
            click("Later")
            click("Continue")
            click("Continue")
            click("Continue")
            compose.onNodeWithText("Stay informed").assertExists()
            click("Turn on notifications")
            answerNotifications(scenario, granted = true)
            settle(compose)
            compose.tab("Fensarix").assertIsSelected()
        }
    }

    @Test
    fun deniedNotificationsKeepTheLastPageWhoseLaterLeadsToMain() {
        app.launch().use { scenario ->
            settle(compose)
            click("Later")
            click("Continue")
            click("Continue")
            click("Continue")
            click("Turn on notifications")
            answerNotifications(scenario, granted = false)
            settle(compose)
            compose.onNodeWithText("Stay informed").assertExists()
            click("Later")
            compose.tab("Fensarix").assertIsSelected()
        }
    }

    @Test
    fun skipLeadsToMain() {
        app.launch().use {
            settle(compose)
            click("Skip")
            compose.tab("Fensarix").assertIsSelected()
        }
    }
}
