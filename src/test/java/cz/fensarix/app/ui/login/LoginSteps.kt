package cz.fensarix.app.ui.login

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Bundle
import androidx.compose.runtime.CompositionLocal
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentDiscoveryService
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.messaging.FirebaseMessagingRegistrar
import cz.fensarix.app.AppRule
import cz.fensarix.app.settle
import kotlinx.coroutines.Dispatchers
import org.koin.compose.LocalKoinApplication
import org.koin.compose.LocalKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The compose rule with the composition's effects on the main thread, as on a device; the test
 * default runs them on whichever thread resumes them, so a flow sent from the view model's threads
 * would navigate off the main thread.
 */
@OptIn(ExperimentalTestApi::class)
fun appComposeRule() = createEmptyComposeRule(Dispatchers.Main)

/** Starts MainActivity as the launcher would (AppRule.launch) on this test's Koin. */
fun AppRule.launchApp() = launch()

/** The logged-out User tab opens the login screen. */
fun ComposeTestRule.openLoginFromUserTab() {
    settle(this)
    onNodeWithContentDescription("My account").performClick()
    settle(this)
}

fun ComposeTestRule.signIn(card: String, name: String, lastName: String) {
    onNodeWithText("Your card number").performTextReplacement(card)
    onNodeWithText("First name").performTextReplacement(name)
    onNodeWithText("Last name").performTextReplacement(lastName)
    onNode(hasText("Sign in") and hasClickAction()).performClick()
    settle(this)
}

/**
 * Answers the system's prompt for the activity's open permission request, as the user would; the
 * prompt stays open until then, and the platform turns down any other request meanwhile.
 */
fun answerPermissionRequest(activity: Activity, granted: Boolean): Array<String> {
    val request = shadowOf(activity).lastRequestedPermission
    if (granted) shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
    val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
    shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, Intent()
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(request.requestedPermissions.size) { result }))
    return request.requestedPermissions
}

/** Takes the server down, or brings it back on the same port. */
fun AppRule.serverDown() = server.stop(0)
fun AppRule.serverUp() {
    server = stubs.server.start(System.getProperty("fensarix.api.server").substringAfterLast(':').toInt(), File("stubs/data"))
}
