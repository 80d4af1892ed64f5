/*
 * Sends a handled throwable to Firebase Crashlytics with optional string key-value pairs, and
 * echoes its message to logcat.
 */
package cz.fensarix.app.tools

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashlyticsLogger {
    fun logNonFatal(t: Throwable, vararg keys: Pair<String, String>) {
        FirebaseCrashlytics.getInstance().apply {
            for (i in keys) {
                // Keys are set before recordException so they travel with this report; they stay
                // on the instance for later ones too.
                setCustomKey(i.first, i.second)
            }

            recordException(t)
            Log.d("NonFatalLogged", t.localizedMessage ?: "-")
        }
    }
}
