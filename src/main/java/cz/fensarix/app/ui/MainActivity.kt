/*
 * Turns a launch or new intent into an optional action and hands it, with a count of received
 * intents, to the Compose app container inside the theme. The action comes from the named extra
 * set by newIntent, or else from the deeplink path. While the activity is composed it watches a
 * stored minimum version and switches to the update-required screen when that value is too high,
 * and it starts an in-app update check tied to the lifecycle.
 */
package cz.fensarix.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.core.os.bundleOf
import androidx.navigation.compose.rememberNavController
import cz.fensarix.app.data.fcm.Actions
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.ui.theme.MnSTheme
import cz.fensarix.app.ui.update.InAppUpdateHandler
import cz.fensarix.app.ui.update.UpdateRequiredActivity
import kotlinx.coroutines.flow.collect
import org.koin.androidx.compose.KoinAndroidContext
import org.koin.core.context.GlobalContext

class MainActivity : ComponentActivity() {

    /**
     * Compose state read in setContent, so changing it in onNewIntent recomposes AppContainer with
     * the new action; null means no action.
     */
    private val extraAction = mutableStateOf<Actions?>(null)
    /**
     * Counts intents received through onNewIntent, so AppContainer gets a changed value even when
     * the same action arrives twice in a row.
     */
    private val deeplinkCount = mutableStateOf(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The extra wins over the deeplink path. Actions.valueOf throws for a name that matches no
        // constant.
        extraAction.value = intent.extras?.getString(ArgAction)?.let { Actions.valueOf(it) }
                ?: convertEncodedPathToAction(intent)

        setContent {
            // Compose resolves view models from the Koin now running, not from one cached by an
            // earlier start of the app in the same process (as in tests).
            KoinAndroidContext {
            MnSTheme {

                Surface(color = MaterialTheme.colors.background) {
                    AppContainer(
                        rememberNavController(),
                        extraAction = extraAction.value,
                        deepLinkCount = deeplinkCount.value
                    )
                }
            }
            }

            val koin = GlobalContext.get()
            // remember keeps the DataStorage lookup from repeating on every recomposition.
            val storage = remember { koin.get<DataStorage>() }

            // Force an update when the required minimum version is newer than this build
            LaunchedEffect(Unit) {
                // collect keeps running for as long as the effect is active, so a minimum value
                // raised later still triggers the switch.
                storage.getMinAppVersionFlow().collect { minVersionCode ->
                    if (minVersionCode > 3050000L) {
                        startActivity(UpdateRequiredActivity.newIntent(this@MainActivity))
                        // Finishing removes this activity from the back stack, so back does not
                        // return past the update screen.
                        finish()
                    }
                }
            }
        }

        val updateHandler = InAppUpdateHandler(this)
        lifecycle.addObserver(updateHandler)
        updateHandler.checkAvailableUpdate()
    }

    /**
     * Keep track of current brightness setting.
     *
     * @return The original (initial) brightness value.
     */
    @Suppress("unused")
    fun setBrightness(brightness: Float? = null): Float {
        // The window attributes are changed and then assigned back, because changing the copy
        // alone does not update the window.
        window.attributes.also { attr ->
            val initialBrigthess = attr.screenBrightness

            if (brightness == null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }

            // With no argument the screen is set to full brightness and kept on; with a value,
            // that value is applied and the keep-on flag is cleared.
            attr.screenBrightness = brightness ?: 1F
            window.attributes = attr

            return initialBrigthess
        }
    }

    fun prohibitScreenshot() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    fun removeScreenshotProhibition() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        extraAction.value = intent.extras?.getString(ArgAction)?.let { Actions.valueOf(it) }
                ?: convertEncodedPathToAction(intent)
        // Incremented after the action is set, so both state changes reach the same recomposition.
        deeplinkCount.value = deeplinkCount.value + 1
    }

    companion object {

        private const val ArgAction = "ArgAction"

        /**
         * Stores the enum name under ArgAction, the key that onCreate and onNewIntent read back
         * with valueOf.
         */
        fun newIntent(context: Context, action: Actions): Intent {
            return Intent(context, MainActivity::class.java).apply {
                putExtras(
                    bundleOf(
                        ArgAction to action.name
                    )
                )
            }
        }
    }
}

/**
 * Maps the encoded path of the deeplink in [Intent.data] to the matching [Actions],
 * or returns null when the path is missing or not recognized.
 */
internal fun convertEncodedPathToAction(intent: Intent?): Actions? {
    return intent?.data?.encodedPath?.let {
        // Paths must match exactly, so "/api/app/screen/home/" with a trailing slash gives null;
        // only the login path carries the v4 segment.
        when (it) {
            "/api/app/screen/home" -> Actions.HOME
            "/api/app/screen/promotions" -> Actions.PROMOTIONS
            "/api/v4/app/screen/login" -> Actions.SIGN_IN
            "/api/app/screen/qr-bonus-code-scan" -> Actions.QR_SCANNER
            "/api/app/screen/coupons-list" -> Actions.COUPON
            "/api/app/screen/edit-user-profile" -> Actions.EDIT_ACCOUNT
            else -> null
        }
    }
}
