/*
 * Shared steps for the login tests: opening the login screen from the User tab, filling and
 * sending the sign-in form, and answering a permission prompt under Robolectric. The compose steps
 * find nodes by their text and wait for the next screen, so callers can go on at once.
 * answerPermissionRequest works on the activity's Robolectric shadow instead of the UI.
 */
package cz.fensarix.app.ui.login

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import cz.fensarix.app.settle
import cz.fensarix.app.waitFor
import org.robolectric.Shadows.shadowOf

/** The logged-out User tab opens the login screen. */
fun ComposeTestRule.openLoginFromUserTab() {
    waitFor(hasContentDescription("My account")).performClick()
    waitFor(hasText("Your card number"))
}

/**
 * Fills card, first and last name by their labels, replacing earlier text, then presses the
 * clickable Sign in node rather than the title text, and settles so the resulting dialog or screen
 * can be checked next.
 */
fun ComposeTestRule.signIn(card: String, name: String, lastName: String) {
    waitFor(hasText("Your card number")).performTextReplacement(card)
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
    // Robolectric's record of the last request; its code and permission names are sent back in the
    // result.
    val request = shadowOf(activity).lastRequestedPermission
    // Granting through the application shadow first makes later permission checks pass, and a
    // denial grants nothing.
    if (granted) shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
    val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
    // Delivers the answer under the same internal key and extras the platform uses for permission
    // results, so the activity's permission callback gets one result per requested name, all
    // equal.
    shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, Intent()
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(request.requestedPermissions.size) { result }))
    // Returned so callers can check which permissions were asked for.
    return request.requestedPermissions
}
