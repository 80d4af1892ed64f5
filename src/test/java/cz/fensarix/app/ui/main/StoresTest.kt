/*
 * Checks the store list, detail and picker, and the grouping StoreRepo builds from the
 * CityStoreDao tables. The UI tests run against AppRule's server content; the grouping test fills
 * Room directly and reads the first value of the stores flow. Today's hours and the bold day in
 * the detail depend on the weekday the tests run, so both are worked out from Calendar. The picker
 * test also sends the picked store and then expects a fresh login answer to hold a given
 * PrinsSklad value.
 */
package cz.fensarix.app.ui.main

import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import com.google.android.gms.maps.MapView
import cz.fensarix.app.AppRule
import cz.fensarix.app.composeRule
import cz.fensarix.app.data.db.dao.CityStoreDao
import cz.fensarix.app.data.db.entity.Store
import cz.fensarix.app.data.db.mappers.CityStoreMapper
import cz.fensarix.app.data.model.response.StoreResponse
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.data.repos.PrinsRepo
import cz.fensarix.app.data.repos.StoreRepo
import cz.fensarix.app.settle
import cz.fensarix.app.ui.main.stores.StoresListScreen
import cz.fensarix.app.ui.main.stores.StoresVM
import cz.fensarix.app.ui.theme.MnSTheme
import cz.fensarix.app.WAIT_MILLIS
import cz.fensarix.app.waitFor
import io.ktor.client.statement.bodyAsText
import java.util.Calendar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoresTest {
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = composeRule()

    // Praha Dlouhá's hours in stubs/data/content.json
    private val day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
    /**
     * DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, and every weekday shares 9-20, so a
     * Wednesday (4) expects Today: 9-20.
     */
    private val todayHours = when (day) { Calendar.SATURDAY -> "9-18"; Calendar.SUNDAY -> "10-18"; else -> "9-20" }

    /**
     * Calls the node's GetTextLayoutResult semantics action, which fills the list with its layout,
     * and checks the first result's font weight; the action must exist, so this only works on text
     * nodes.
     */
    private fun SemanticsNodeInteraction.isBold(): Boolean {
        val layout = mutableListOf<TextLayoutResult>()
        fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layout)
        return layout[0].layoutInput.style.fontWeight == FontWeight.Bold
    }

    @Test
    fun listShowsOpenStoresByCityWithTodaysHoursAndOpensTheDetail() {
        app.launchOnTab(compose, "Stores").use {
            compose.waitFor(hasText("Today: ")) // E-shop's: the city stored last, after Praha
            val texts = compose.texts()
            // City headers come first, each followed by store names and their Today line; E-shop
            // shows twice, as city and as store, and its Today line has no hours.
            val expected = listOf("Praha", "Praha Dlouhá", "Today: $todayHours", "Praha Chodov", "Today: 9-21", "E-shop", "E-shop", "Today: ")
            // Compared from the first Praha onward, so texts above the list do not affect the
            // check.
            assertEquals(expected, texts.subList(texts.indexOf("Praha"), texts.indexOf("Praha") + expected.size))
            assertFalse(texts.any { it.startsWith("Brno") })
            assertEquals("Praha Dlouhá", runBlocking { app.get<CityStoreDao>().storeByID(7) }?.name) // kept in Room
            compose.open("Praha Dlouhá")
            compose.waitFor(hasText("Dlouhá 1, 110 00 Praha")).assertExists()
        }
    }

    @Test
    fun detailShowsTheStoreWithMapTodayAndGoodsAndOpensCallWebNavigation() {
        app.launchOnTab(compose, "Stores").use { scenario ->
            compose.open("Praha Dlouhá")
            // the map is there, Google's part draws nothing here
            compose.waitUntil("the map", WAIT_MILLIS) { scenario.views().any { it is MapView } }

            compose.open("Call")
            assertEquals(Uri.parse("tel:+420222000001"), scenario.nextIntent()!!.data)
            compose.open("Web")
            assertEquals(Uri.parse("https://shop.example/stores/1"), scenario.nextIntent()!!.data)
            compose.onNodeWithText("Navigate").performClick() // in the app bar, which does not scroll
            settle(compose)
            val navigation = scenario.nextIntent()!!
            // The navigation intent targets the Google Maps app by package, and its geo query is
            // the address, a plus sign, then the city.
            assertEquals("com.google.android.apps.maps", navigation.`package`)
            assertEquals("geo:0,0?q=Dlouhá 1, 110 00 Praha+Praha", navigation.data.toString())

            val days = listOf("Mo", "Tu", "We", "Th", "Fr", "Sa", "Su")
            // Maps Calendar's Sunday-first numbers onto this Monday-first list: Monday (2) gives
            // (2 + 5) % 7 = 0, Mo; Saturday (7) gives 5, Sa; Sunday (1) gives 6, Su.
            val today = days[(day + 5) % 7]
            assertTrue(compose.onNodeWithText(today).performScrollTo().isBold())
            // Any other day must be plain weight, so only today is bold.
            assertFalse(compose.onNodeWithText(days.first { it != today }).isBold())
            compose.onNodeWithText("Dry food").performScrollTo().assertExists()
            compose.onNodeWithText("Cosmetics").assertDoesNotExist()
        }
    }

    @Test
    fun openStoresGroupByCityInOrderWithTheEshopGroupLast() = runBlocking {
        val dao = app.get<CityStoreDao>()
        // Turns store answers into rows for one city, so each insert below adds stores under a
        // single city.
        fun stores(city: String, vararg stores: StoreResponse) = CityStoreMapper.getStores(stores.toList(), city)
        // E-shop goes in first, Brno is closed and Praha comes in two inserts; the expected groups
        // are Praha, Ostrava, E-shop, so the closed city is left out, both Praha stores join one
        // group and E-shop ends last despite being inserted first.
        dao.insertStores(stores("E-shop", StoreResponse(storeID = 1, name = "E-shop")))
        dao.insertStores(stores("Brno", StoreResponse(storeID = 2, name = "Brno", closed = true)))
        dao.insertStores(stores("Praha", StoreResponse(storeID = 3, name = "Praha 1")))
        dao.insertStores(stores("Ostrava", StoreResponse(storeID = 4, name = "Ostrava")))
        dao.insertStores(stores("Praha", StoreResponse(storeID = 5, name = "Praha 2")))

        // first() takes the flow's first emission, read after all inserts are done.
        val groups = app.get<StoreRepo>().stores.first()
        assertEquals(listOf("Praha", "Ostrava", "E-shop"), groups.keys.toList())
        assertEquals(listOf("Praha 1", "Praha 2"), groups["Praha"]!!.map { it.name })
    }

    @Test
    fun pickerLeavesTheEshopOutAndATapPicksTheStoreForTheCard() {
        // Sets a logged-in card and names in DataStorage directly; the login at the end uses the
        // same three values.
        app.get<DataStorage>().apply { card = "2900000000018"; name = "Jana"; lastname = "Nováková" }
        var picked: Store? = null
        // Built here rather than by the screen, so the same view model can send the registration
        // after the activity has closed.
        val viewModel = StoresVM(app.get())
        app.launch().use { scenario ->
            scenario.onActivity {
                // In picker mode the registration header shows and E-shop is left out; the last
                // lambda receives the tapped store.
                it.setContent { MnSTheme { StoresListScreen(viewModel, isPickerMode = true, onIconClick = {}) { store -> picked = store } } }
            }
            compose.waitFor(hasText("Praha Chodov"))
            compose.onNodeWithText("Complete registration").assertExists()
            compose.onNodeWithText("Pick your store").assertExists()
            compose.onNodeWithText("E-shop").assertDoesNotExist()
            compose.onNodeWithText("Praha Chodov").performClick()
            assertEquals("Praha Chodov", picked?.name)
        }
        runBlocking {
            // first() waits for the registration call's first result before the login is checked.
            viewModel.logStoreRegistration(picked!!).first()
            val user = app.get<PrinsRepo>().login("2900000000018", "Jana", "Nováková").bodyAsText()
            // The whole response is the assertion message, so a failure prints it in full.
            assertTrue(user, user.contains("\"PrinsSklad\":\"08\""))
        }
    }
}
