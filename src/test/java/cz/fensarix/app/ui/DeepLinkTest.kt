/*
 * Checks convertEncodedPathToAction, which turns the data URI of a view Intent into an Actions
 * value. Each known screen path maps to its action, including the api/v4 login path, and a query
 * string does not change the result. A trailing slash, an Intent without data and a null Intent
 * all yield null.
 */
package cz.fensarix.app.ui

import android.content.Intent
import android.net.Uri
import cz.fensarix.app.data.fcm.Actions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    /**
     * Wraps the link in an ACTION_VIEW Intent, the shape a deep link arrives in, so each assertion
     * hands the converter exactly one URI.
     */
    private fun action(link: String) = convertEncodedPathToAction(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

    @Test
    fun mapsEachKnownPathToItsAction() {
        assertEquals(Actions.HOME, action("https://app.example/api/app/screen/home"))
        assertEquals(Actions.PROMOTIONS, action("https://app.example/api/app/screen/promotions?x=1"))
        assertEquals(Actions.SIGN_IN, action("https://app.example/api/v4/app/screen/login"))
        assertEquals(Actions.QR_SCANNER, action("https://app.example/api/app/screen/qr-bonus-code-scan"))
        assertEquals(Actions.COUPON, action("https://app.example/api/app/screen/coupons-list"))
        assertEquals(Actions.EDIT_ACCOUNT, action("https://app.example/api/app/screen/edit-user-profile"))
    }

    @Test
    fun unknownOrMissingPathGivesNoAction() {
        // Only the trailing slash differs from the home path above, so the expected null shows the
        // path is matched whole, not by prefix.
        assertNull(action("https://app.example/api/app/screen/home/"))
        assertNull(convertEncodedPathToAction(Intent()))
        assertNull(convertEncodedPathToAction(null))
    }
}
