/*
 * Robolectric tests of the app's version gate and its in-app update feedback. A minimum version
 * stored in DataStorage before launch decides the outcome: one above the build makes the launched
 * activity finish and start UpdateRequiredActivity, whose button opens a store link, while an
 * equal one starts nothing else. The third test fakes the Play Store's install-status broadcasts
 * and checks the progress bar and snackbars the running activity shows. Started activities are
 * read from Robolectric shadows, so the order of launch and looper-idle steps matters.
 */
package cz.fensarix.app.ui.update

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.android.play.core.install.model.InstallStatus
import cz.fensarix.app.AppRule
import cz.fensarix.app.WAIT_MILLIS
import cz.fensarix.app.composeRule
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.settle
import cz.fensarix.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    /**
     * Order 0 makes AppRule the outer rule, so it is set up before the compose rule and torn down
     * after it.
     */
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = composeRule()

    /**
     * The activity the start screen hands over to is read from this context's shadow, and the fake
     * broadcasts are sent through it.
     */
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun aStoredMinimumAboveTheBuildForcesTheUpdateScreenWhoseButtonOpensTheStore() {
        // Set before launch so the start screen sees it on its first run; 3050001 is one above
        // 3050000, which the second test shows still lets the app start itself.
        app.get<DataStorage>().minAppVersion = 3050001L
        // The test polls because the activity may finish only some time after launch.
        app.launch().use { scenario ->
            compose.waitUntil("the start to hand over to the update screen", WAIT_MILLIS) {
                // onActivity runs its block on the activity, so the flag is carried out through a
                // local var.
                var finishing = false
                scenario.onActivity { finishing = it.isFinishing }
                finishing
            }
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
        // The intent the finishing activity started; its component must name
        // UpdateRequiredActivity.
        val next = shadowOf(context).nextStartedActivity
        assertEquals(UpdateRequiredActivity::class.java.name, next.component?.className)

        // Launched with that very intent, so it gets whatever extras the start screen put in it.
        ActivityScenario.launch<UpdateRequiredActivity>(next).use { scenario ->
            compose.waitFor(hasText("Update required")).assertExists()
            // The click should start a VIEW intent for the app's store page, recorded on this
            // activity's shadow.
            compose.onNodeWithText("Update").performClick()
            scenario.onActivity {
                val store = shadowOf(it).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, store.action)
                assertEquals(Uri.parse("market://details?id=cz.fensarix.app"), store.data)
            }
        }
    }

    @Test
    fun theMinimumOfThisBuildStartsTheAppItself() {
        // With the minimum at 3050000 the start screen hands over to nothing, so
        // nextStartedActivity stays null.
        app.get<DataStorage>().minAppVersion = 3050000L
        app.launch().use { settle(compose) }
        assertNull(shadowOf(context).nextStartedActivity)
    }

    /** The Play Store reports the download's state by broadcast; the app's Play library turns it into InstallStates. */
    private fun playStoreReports(status: Int) {
        // Every fake status reports 10 of 100 bytes and error code 0; only the install status
        // changes between calls.
        context.sendBroadcast(
            Intent("com.google.android.play.core.install.ACTION_INSTALL_STATUS")
                .putExtra("package.name", context.packageName)
                .putExtra("install.status", status)
                .putExtra("error.code", 0)
                .putExtra("bytes.downloaded", 10L)
                .putExtra("total.bytes.to.download", 100L)
        )
        // Runs the main looper so the receiver and the UI work it posts finish before the
        // assertions.
        ShadowLooper.idleMainLooper()
    }

    /**
     * Text of the TextView with that id under this view, or null when there is no such view.
     */
    private fun View.text(id: Int): String? = findViewById<TextView>(id)?.text?.toString()

    @Test
    fun inAppUpdateShowsProgressThenRestartOrFailure() {
        app.launch().use { scenario ->
            settle(compose)
            // Looks the content view up anew on each call, as snackbar views are added and
            // replaced between steps.
            val content = { var v: View? = null; scenario.onActivity { v = it.findViewById(android.R.id.content) }; v!! }
            playStoreReports(InstallStatus.DOWNLOADING)
            // findProgress searches the whole tree, since the progress bar's place in it is not
            // fixed.
            assertNotNull(findProgress(content()))
            playStoreReports(InstallStatus.DOWNLOADED)
            assertEquals("An update has been downloaded.", content().text(com.google.android.material.R.id.snackbar_text))
            assertEquals("RESTART", content().text(com.google.android.material.R.id.snackbar_action))
            // Taps RESTART; idling the looper lets the click's work run before the next status
            // arrives.
            content().findViewById<View>(com.google.android.material.R.id.snackbar_action)!!.performClick()
            ShadowLooper.idleMainLooper()
            playStoreReports(InstallStatus.FAILED)
            assertEquals("The update failed.", content().text(com.google.android.material.R.id.snackbar_text))
            // the snackbar's time runs out, as on a device, so Material's snackbar queue is free for the next app start
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        }
    }

    /**
     * Depth-first search that returns the first ProgressBar found, or null when the tree has none.
     */
    private fun findProgress(view: View): ProgressBar? = when (view) {
        is ProgressBar -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findProgress(view.getChildAt(it)) }
        else -> null
    }
}
