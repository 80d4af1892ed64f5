/*
 * Robolectric Compose tests of the My account tab. Each test seeds a login through AppRule.logIn
 * or logInJana, launches MainActivity through the AppRule and drives the screen with the compose
 * rule. The tests then check what the tab's refresh and its actions leave behind: the user row in
 * UserDao, the card in DataStorage, the window flags while the card dialog is open, the badge
 * counts, and what a logout clears. Each scenario is closed by use at the end of its block.
 */
package cz.fensarix.app.ui.main.user

import android.view.WindowManager
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso.pressBack
import com.exponea.sdk.Exponea
import com.exponea.sdk.models.CustomerIds
import com.exponea.sdk.models.PropertiesList
import cz.fensarix.app.AppRule
import cz.fensarix.app.R
import cz.fensarix.app.composeRule
import cz.fensarix.app.data.db.dao.ChildDao
import cz.fensarix.app.data.db.dao.UserDao
import cz.fensarix.app.data.fcm.Actions
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.logInJana
import cz.fensarix.app.data.repos.VoucherRepo
import cz.fensarix.app.WAIT_MILLIS
import cz.fensarix.app.data.use_case.LogoutUseCase
import cz.fensarix.app.settle
import cz.fensarix.app.tab
import cz.fensarix.app.ui.MainActivity
import cz.fensarix.app.waitFor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UserTabTest {
    /**
     * Order 0 makes AppRule the outer rule, so the app is set up before the compose rule starts
     * and torn down after it.
     */
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = composeRule()


    @Test
    fun userTabRefreshesTheUserAndShowsItsTabsWithTheCouponCount() {
        // logIn stores only the card and the names, so the 240 points read below exist only once
        // the tab's refresh has stored the user row; the name is waited for first.
        app.logIn()
        app.openUserTab(compose).use {
            compose.waitFor(hasText("Jana Nováková")).assertExists()
            assertEquals(240, runBlocking { app.get<UserDao>().getUserFlow().first()?.pointsActual })
            compose.onNodeWithContentDescription("Edit").assertExists()
            // The card sub-tab is selected when the tab opens, and the bills sub-tab sits next to
            // it.
            compose.onNodeWithText(str(R.string.ms_card)).assertIsSelected()
            compose.onNodeWithText(str(R.string.title_bills)).assertExists()
            // one active bonus and one active money voucher
            compose.waitFor(hasText(str(R.string.tab_coupons)) and hasText("2")).assertExists()
            // The same count of 2 is matched on the My account bottom tab, by its label and the
            // number together.
            compose.waitFor(hasText(str(R.string.my_account)) and hasText("2")).assertExists()
        }
    }

    @Test
    fun aLoginTheServerNoLongerKnowsExpiresAndLogsOut() {
        // The test server rejects this card's login, so the refresh ends in the unknown-error
        // dialog.
        app.logIn(card = "2900000000099")
        app.openUserTab(compose).use {
            compose.waitFor(hasText(str(R.string.api_error_unknown_title))).assertExists()
            // the logout follows the dialog
            compose.waitUntil("the logout", WAIT_MILLIS) { app.get<DataStorage>().card == null }
            // OK is pressed only after the card is cleared, so the check below sees the state
            // after the logout and does not race it.
            compose.onNodeWithText(str(R.string.ok)).performClick()
            settle(compose)
            compose.onNodeWithText(str(R.string.ms_card)).assertDoesNotExist()
        }
    }

    @Test
    fun otherLoginErrorsKeepTheLogin() {
        // The card is the same but the last name does not match, and the refresh's error must
        // neither show the expiry dialog nor clear the stored card.
        app.logIn(lastname = "Novak")
        app.openUserTab(compose).use {
            compose.onNodeWithText(str(R.string.api_error_unknown_title)).assertDoesNotExist()
            compose.onNodeWithText(str(R.string.title_home)).assertExists()
            assertEquals(JANA, app.get<DataStorage>().card)
        }
    }

    @Test
    fun loyaltyCardPointsAndDialogs() {
        app.logInJana()
        // the user tab's refresh stores her child again
        runBlocking { app.get<ChildDao>().deleteChildrenForUser(JANA) }
        // Seeds the points settlement date in DataStorage before the tab starts.
        app.get<DataStorage>().pointsSettlementsDate = "2027-03-31"
        app.openUserTab(compose).use { scenario ->
            // current points and the table's total
            compose.waitFor(hasText("01. 01. 2026"))
            compose.onAllNodesWithText("240").assertCountEquals(2)
            compose.onNodeWithText("01. 01. 2026").assertExists()
            // Opening the loyalty card dialog shows the card number, sets FLAG_SECURE and raises
            // the brightness to 1f; pressing back must clear the flag and reset the brightness to
            // BRIGHTNESS_OVERRIDE_NONE.
            compose.onNodeWithText(str(R.string.loyalty_card).uppercase()).performClick()
            compose.waitFor(hasText(JANA)).assertExists()
            scenario.onActivity {
                assertTrue(it.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
                assertEquals(1f, it.window.attributes.screenBrightness)
            }
            pressBack()
            settle(compose)
            compose.onNodeWithText(JANA).assertDoesNotExist()
            scenario.onActivity {
                assertEquals(0, it.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
                assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, it.window.attributes.screenBrightness)
            }

            // unlabelledButton finds the card page's info buttons in order: index 0 opens the
            // settlement info and index 1 the QR codes info. Each is scrolled to before the click
            // because it may be off screen.
            compose.onAllNodes(unlabelledButton)[0].performScrollTo().performClick()
            compose.waitFor(hasText(str(R.string.bonus_points_info_settlement_date), substring = true)).assertExists()
            compose.onNodeWithText(str(R.string.all_close).uppercase()).performClick()
            // The second info button is clicked only after the first dialog is gone.
            compose.waitFor(hasText(str(R.string.bonus_points_info_settlement_date), substring = true), gone = true)
            compose.onAllNodes(unlabelledButton)[1].performScrollTo().performClick()
            compose.waitFor(hasText(str(R.string.qr_codes_info_description))).assertExists()
            compose.onNodeWithText(str(R.string.all_close).uppercase()).performClick()

            // Jana has a child: the children section opens the profile edit. The refresh stores the user row
            // (a REPLACE, whose cascade deletes the child) before the child, and the card page re-reads the
            // children only when the user row emits, so it reads them anew once it is shown again
            compose.waitUntil("the refresh stored the child", WAIT_MILLIS) { runBlocking { app.get<ChildDao>().getChildren(JANA) }.orEmpty().isNotEmpty() }
            compose.tab(str(R.string.title_bills)).performClick()
            // points_actual disappearing shows the card page has left the screen, so coming back
            // composes it again and reads the stored child.
            compose.waitFor(hasText(str(R.string.points_actual)), gone = true)
            compose.tab(str(R.string.ms_card)).performClick()
            compose.waitFor(hasText(str(R.string.minims_profile_my_children))).performScrollTo().performClick()
            // user_degree appears on the profile edit screen, which shows that the children
            // section led there.
            compose.waitFor(hasText(str(R.string.user_degree))).assertExists()
        }
    }

    @Test
    fun couponActionOpensTheCouponsTabAndRefreshes() {
        app.logIn()
        // Actions.COUPON in the intent opens the coupons sub-tab directly, without a click on My
        // account.
        val intent = MainActivity.newIntent(ApplicationProvider.getApplicationContext(), Actions.COUPON)
        app.launch(intent).use {
            compose.waitFor(hasText(str(R.string.tab_coupons)) and isSelected())
            compose.onNodeWithText(str(R.string.tab_coupons)).assertIsSelected()
            // The coupon title can appear only after the refresh that the action starts.
            compose.waitFor(hasText("10 % off food")).assertExists()
        }
    }

    @Test
    fun logoutClearsTheUserVouchersAndSettingsAndGoesHome() {
        app.logIn()
        // The customer is identified in Exponea first, so the assertNull at the end shows that the
        // logout reset the ids.
        Exponea.identifyCustomer(CustomerIds().withId("registered", JANA), PropertiesList(hashMapOf()))
        app.openUserTab(compose).use {
            compose.waitFor(hasText(str(R.string.tab_coupons))).performClick()
            // The Logout button is pressed from the coupons sub-tab.
            compose.waitFor(hasContentDescription("Logout")).performClick()
            // the user tab goes once the logout has cleared the data
            compose.waitFor(hasText(str(R.string.ms_card)), gone = true)
            runBlocking {
                // These stores are read only after the tab is gone: no user row, no bonus
                // vouchers, and isLoggedIn is false.
                assertNull(app.get<UserDao>().getUserFlow().first())
                assertTrue(app.get<VoucherRepo>().bonusVouchers().first().isEmpty())
                assertEquals(false, app.get<DataStorage>().isLoggedIn().first())
                // the logout's flow ends after its one value, so a caller that collects it goes on
                assertEquals(listOf(Unit), withTimeout(WAIT_MILLIS) { app.get<LogoutUseCase>().logout().toList() })
            }
            assertNull(Exponea.customerIds)
        }
    }
}
