@file:JvmName("MainActivityKt")

package cz.fensarix.app.ui

import android.content.Intent
import cz.fensarix.app.data.fcm.Actions

/**
 * Maps the encoded path of the deeplink in [Intent.data] to the matching [Actions],
 * or returns null when the path is missing or not recognized.
 */
internal fun convertEncodedPathToAction(intent: Intent?): Actions? {
    // Only the exact encoded path is matched. Host and query are ignored, and a trailing slash or
    // different encoding yields null.
    return intent?.data?.encodedPath?.let {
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
