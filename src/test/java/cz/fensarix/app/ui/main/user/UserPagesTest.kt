/*
 * Tests the account tab's pages against seeded server data: purchases with their detail and store,
 * active and used vouchers, paging of the history, the children banner on a fresh card and the
 * store QR code check. Most tests log in, open the account tab through helpers and close the
 * scenario when done, while newCard registers a card through the repository so a test starts with
 * none of the seeded history. The camera tests grant the permission and configure CameraX before
 * launching. The last test calls the view model directly, driving the main looper by hand until
 * each check has set the dialog.
 */
package cz.fensarix.app.ui.main.user

import android.Manifest
import android.content.Intent
import android.os.Looper
import androidx.camera.camera2.Camera2Config
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso.pressBack
import cz.fensarix.app.AppRule
import cz.fensarix.app.R
import cz.fensarix.app.changeSeed
import cz.fensarix.app.composeRule
import cz.fensarix.app.data.fcm.Actions
import cz.fensarix.app.data.model.request.UserChangeRequest
import cz.fensarix.app.data.model.response.CardResponse
import cz.fensarix.app.data.repos.PrinsRepo
import cz.fensarix.app.retry
import cz.fensarix.app.settle
import cz.fensarix.app.tools.QrCodeScannerState
import cz.fensarix.app.ui.MainActivity
import cz.fensarix.app.waitFor
import io.ktor.client.call.body
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics and a 411 by 1400 dp screen set the conditions under which the width and
 * position checks of the voucher test are measured.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
class UserPagesTest {
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = composeRule()


    /** The camera as the device provides it: permission granted, CameraX with its default (Camera2) implementation. */
    private fun cameraHost() {
        // Granting the permission on the application's shadow lets the scanner open without a
        // permission prompt.
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(Manifest.permission.CAMERA)
        try {
            // configureInstance throws IllegalStateException once a configuration is set, as
            // happens when an earlier test in the same process already called it, and that case is
            // ignored.
            ProcessCameraProvider.configureInstance(Camera2Config.defaultConfig())
        } catch (alreadyConfigured: IllegalStateException) {
        }
    }

    /** A card just registered: no purchases, no vouchers, children not answered. */
    private fun newCard(): String = runBlocking {
        // The server registers the card and returns its number, and the test then logs in with it
        // under the same names.
        app.get<PrinsRepo>().signUp(UserChangeRequest(name = "Adam", lastname = "Nový", email = "adam@example.com",
            birthDay = "1990-01-01", phone = "+420601000002", street = "Krátká", streetNo = "1", city = "Praha", zip = "11000", country = "CZ", consent = "Y"))
            .body<CardResponse>().card
    }

    @Test
    fun purchasesListDetailAndItsStore() {
        app.logIn()
        app.openUserTab(compose).use {
            compose.waitFor(hasText(str(R.string.title_bills))).performClick()
            // The list shows the purchase date and an e-shop entry; the detail lists its items and
            // receipt number, and its store button leads to the store's address.
            compose.waitFor(hasText("01. 12. 2026")).assertExists()
            compose.waitFor(hasText("E-shop")).assertExists()
            compose.onNodeWithText("01. 12. 2026").performClick()
            compose.waitFor(hasText("Coffee beans")).assertExists()
            compose.onNodeWithText("R-1005").assertExists()
            compose.onNodeWithText("Hand cream").assertExists()
            compose.onNodeWithText(str(R.string.show_shop)).performClick()
            compose.waitFor(hasText("Dlouhá 1, 110 00 Praha", substring = true)).assertExists()
        }
    }

    @Test
    fun newCardShowsEmptyPurchasesAndVouchersAndTheChildrenBanner() {
        app.logIn(card = newCard(), name = "Adam", lastname = "Nový")
        app.openUserTab(compose).use {
            // Answering yes opens the child form; after going back, answering no hides the banner,
            // the notifications prompt appears, and Later dismisses it.
            compose.waitFor(hasText(str(R.string.minims_banner_yes))).performClick()
            compose.waitFor(hasText(str(R.string.minims_child_name))).assertExists()
            pressBack()
            settle(compose)
            compose.waitFor(hasText(str(R.string.minims_banner_no))).performClick()
            // With gone = true, the wait lasts until the text leaves the screen.
            compose.waitFor(hasText(str(R.string.minims_banner_title)), gone = true)
            compose.waitFor(hasText(str(R.string.enable_notifications_title))).assertExists()
            compose.onNodeWithText(str(R.string.later)).performClick()
            compose.waitFor(hasText(str(R.string.enable_notifications_title)), gone = true)

            // A fresh card has no vouchers of either kind and no purchases.
            compose.onNodeWithText(str(R.string.tab_coupons)).performClick()
            compose.waitFor(hasText(str(R.string.no_voucher_bonus))).assertExists()
            compose.waitFor(hasText(str(R.string.no_voucher_money))).performScrollTo().assertExists()
            compose.onNodeWithText(str(R.string.title_bills)).performClick()
            compose.waitFor(hasText(str(R.string.no_purchase))).assertExists()

            compose.onNodeWithText(str(R.string.ms_card)).performClick()
            // The card page still offers the children's program, and its intro opens.
            compose.waitFor(hasText(str(R.string.minims_profile_activate))).performScrollTo().performClick()
            compose.waitFor(hasText(str(R.string.minims_intro_title))).assertExists()
        }
    }

    @Test
    fun vouchersActiveHistoryAndDetails() {
        app.logIn()
        app.openUserTab(compose).use {
            compose.waitFor(hasText(str(R.string.tab_coupons))).performClick()
            // the card's image comes by its barcode through card/voucher_bonus_img/
            val image = compose.waitFor(hasContentDescription("10 % off food"), useUnmergedTree = true)
            // The image arrives after the node exists, so its width is retried until it reaches 64
            // dp.
            compose.retry("the voucher's image") { image.assertWidthIsEqualTo(64.dp) }
            image.assertWidthIsEqualTo(64.dp)
            // Used vouchers are absent from the active list and appear under history.
            compose.onNodeWithText("Free coffee").assertDoesNotExist()
            compose.onNodeWithText(str(R.string.vouchers_history)).performClick()
            compose.scrollListTo("Free coffee")

            compose.scrollListTo("10 % off food")
            compose.onNodeWithText("10 % off food").performClick()
            compose.waitFor(hasText("One purchase, food only.")).assertExists()
            // its image, a full-width square, above the title
            compose.retry("the image above the title") { assertTrue(compose.onNodeWithText("10 % off food").getUnclippedBoundsInRoot().top > 400.dp) }
            // the voucher code and then the customer card, each opening the large barcode
            compose.onNodeWithText("2910000000017").performClick()
            settle(compose)
            // Tapping a code opens its large barcode, so the code text shows twice, once in the
            // detail and once in the large view, until back closes it.
            compose.onAllNodesWithText("2910000000017").assertCountEquals(2)
            pressBack()
            settle(compose)
            compose.onNodeWithText(str(R.string.my_ms_custom_card)).performClick()
            settle(compose)
            compose.onNodeWithText(JANA).performClick()
            settle(compose)
            // The customer card works the same way, and the two backs that follow leave its large
            // view and then the voucher detail.
            compose.onAllNodesWithText(JANA).assertCountEquals(2)
            pressBack()
            settle(compose)
            pressBack()
            settle(compose)

            // The money voucher's brochure button starts a view intent whose link ends in its PDF.
            compose.scrollListTo("200 CZK")
            compose.onNodeWithText("200 CZK").performClick()
            compose.waitFor(hasText(str(R.string.brochure))).performClick()
            val started = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertTrue(started.dataString!!.endsWith("/pdf/1.pdf"))
        }
    }

    @Test
    fun historyPagesFollowWithNext() {
        // 18 more used vouchers: 20 in the history, a page holds 16
        app.changeSeed { seed ->
            seed.replace("\"bonus\": [", "\"bonus\": [" + (10..27).joinToString("") {
                "{\"Title\": \"Old $it\", \"Barcode\": \"29110000000$it\", \"DateFrom\": \"2025-01-01\", \"DateTo\": \"2025-01-31\", \"Status\": \"R\"},"
            })
        }
        app.logIn()
        app.openUserTab(compose).use {
            compose.waitFor(hasText(str(R.string.tab_coupons))).performClick()
            compose.waitFor(hasText(str(R.string.vouchers_history))).performClick()
            // The test expects Old 10 to Old 25 on the first page of 16, so Old 26 is absent until
            // Next loads the rest, after which no Next remains.
            compose.scrollListTo("Old 25")
            compose.onNodeWithText("Old 26").assertDoesNotExist()
            compose.scrollListTo(str(R.string.purchase_next))
            compose.onNodeWithText(str(R.string.purchase_next)).performClick()
            compose.scrollListTo("Birthday bonus")
            compose.scrollListTo("Old 27")
            compose.onNodeWithText(str(R.string.purchase_next)).assertDoesNotExist()
        }
    }

    @Test
    fun scannedStoreQrCodeIsValidatedAndShowsTheCoupons() {
        cameraHost()
        app.logIn()
        app.openUserTab(compose).use { scenario ->
            compose.waitFor(hasText(str(R.string.qr_code_scan))).performScrollTo().performClick()
            // The loyalty-card label going away shows that the scanner screen has opened.
            compose.waitFor(hasText(str(R.string.loyalty_card).uppercase()), gone = true)
            // the camera hands its result to the main entry and closes
            scenario.onActivity { it.mainEntryHandle()["CameraResult"] = storeQr("123_7Q2M9X") }
            // Back closes the scanner, and the result left in the main entry leads to the check
            // and its success dialog.
            pressBack()
            compose.waitFor(hasText(str(R.string.qr_scanner_validation_success_title))).assertExists()
            compose.onNodeWithText(str(R.string.qr_scanner_validation_success_btn_show_coupon)).performClick()
            // Show coupon selects the coupons tab and closes the dialog.
            compose.waitFor(hasText(str(R.string.tab_coupons)) and isSelected())
            compose.onNodeWithText(str(R.string.tab_coupons)).assertIsSelected()
            compose.onNodeWithText(str(R.string.qr_scanner_validation_success_title)).assertDoesNotExist()
        }
    }

    @Test
    fun qrScannerActionOpensTheCamera() {
        cameraHost()
        app.logIn()
        // Launching with the scanner action opens the scanner directly instead of the account
        // page.
        app.launch(MainActivity.newIntent(ApplicationProvider.getApplicationContext(), Actions.QR_SCANNER)).use {
            compose.waitFor(hasText(str(R.string.qr_code_scan))).assertExists()
            compose.onNodeWithText(str(R.string.my_account)).assertDoesNotExist()
        }
    }

    @Test
    fun qrLoadStatusesGiveTheirStates() {
        app.logIn()
        val vm = app.get<UserVM>()
        // the check runs on the main thread, the dialog is set from the view model's own scope
        fun scan(text: String): QrCodeScannerState? {
            val job = vm.validateNewCouponCode(text)
            // Idling the main looper while the job runs lets its main-thread work proceed; the
            // extra 300 ms gives the view model's scope time to publish the dialog before it is
            // read as a QR validation.
            while (!job.isCompleted) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            Thread.sleep(300)
            return (vm.dialog.value as UserVM.UserDialogs.QRValidation).state
        }
        // a wrong prefix is refused without a call, so the code stays unused
        assertEquals(QrCodeScannerState.InvalidCode, scan(storeQr("123_K4T8ZP", prefix = "OTHER_")))
        // The same code succeeds once and is then reported as already redeemed, while an unknown
        // code is invalid.
        assertTrue(scan(storeQr("123_K4T8ZP")) is QrCodeScannerState.SuccessfullyValidated)
        assertEquals(QrCodeScannerState.AlreadyRedeemedCode, scan(storeQr("123_K4T8ZP")))
        assertEquals(QrCodeScannerState.InvalidCode, scan(storeQr("123_UNKNOWN")))
    }
}
