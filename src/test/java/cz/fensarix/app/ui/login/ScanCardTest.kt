package cz.fensarix.app.ui.login

import android.Manifest
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cz.fensarix.app.AppRule
import cz.fensarix.app.composeRule
import cz.fensarix.app.notFirstStart
import cz.fensarix.app.ui.camera.CameraVM
import cz.fensarix.app.waitFor
import org.junit.Assert.assertArrayEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanCardTest {
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = composeRule()

    @Test
    fun aScannedCardNumberFillsTheCardField() {
        app.notFirstStart()
        // the camera screen's view model, so the test can hand in a scan as the analyzer's callback would
        val camera = CameraVM()
        app.launch().use { scenario ->
            loadKoinModules(module { viewModel { camera } })
            compose.openLoginFromUserTab()
            // the home tab asked for notifications at the start
            scenario.onActivity { answerPermissionRequest(it, granted = false) }
            // a permission turned down before: the explanation instead of the prompt
            scenario.onActivity { shadowOf(it.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true) }
            compose.onNodeWithText("Scan card").performClick()
            compose.waitFor(hasText("Permission not granted")).assertExists()
            compose.onNodeWithText("CANCEL").performClick()
            compose.waitFor(hasText("Permission not granted"), gone = true)
            // the explanation's Allow asks once more
            compose.onNodeWithText("Scan card").performClick()
            compose.waitFor(hasText("ALLOW")).performClick()
            scenario.onActivity { assertArrayEquals(arrayOf(Manifest.permission.CAMERA), answerPermissionRequest(it, granted = true)) }
            compose.waitFor(hasText("Scan the card's barcode")).assertExists()
            compose.runOnUiThread { camera.onScanned("2900000000018") }
            compose.waitFor(hasText("Your card number") and hasText("2900000000018"))
            // a number typed over the scanned one stays and is the one sent
            compose.signIn("2900000000025", "Petr", "Svoboda")
            compose.waitFor(hasText("The card is not active")).assertExists()
            compose.onNodeWithText("Your card number").assert(hasText("2900000000025"))
        }
    }
}
