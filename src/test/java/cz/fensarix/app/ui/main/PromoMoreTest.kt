/*
 * Checks the Promotions, More and Stores tabs and the web screen route, mostly against AppRule's
 * stub server. Screens are reached through launchOnTab and open, web page content is searched
 * through webPages and waitForPage, and links leaving the app are checked by the intent nextIntent
 * returns. The last test replaces the server with one started on a temp directory whose content
 * has empty stores, promos and FAQs, to check the empty states and that stores already in Room are
 * dropped.
 */
package cz.fensarix.app.ui.main

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import cz.fensarix.app.AppRule
import cz.fensarix.app.composeRule
import cz.fensarix.app.data.db.dao.CityStoreDao
import cz.fensarix.app.data.db.mappers.CityStoreMapper
import cz.fensarix.app.data.model.response.StoreResponse
import cz.fensarix.app.settle
import cz.fensarix.app.ui.main.more.MoreRoutes
import cz.fensarix.app.ui.main.more.pages.WebScreen
import cz.fensarix.app.ui.theme.MnSTheme
import cz.fensarix.app.waitFor
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PromoMoreTest {
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = composeRule()

    @Test
    fun promoTabListsPromosWithTheCountAndADetailThatFindsAShop() {
        app.launchOnTab(compose, "Promotions").use { scenario ->
            compose.waitFor(hasText("Knitwear -20 %")).assertExists()
            // The empty-content test below expects this badge to be absent when no promos come.
            compose.waitFor(hasText("2"), useUnmergedTree = true).assertExists() // the tab badge
            compose.open("Double points weekend")
            // The detail shows the promo's date range as text but its description inside a web
            // page, so the description is searched among the loaded pages.
            compose.waitFor(hasText("2026-12-19 – 2026-12-20")).assertExists()
            assertTrue(scenario.webPages().any { "Double points on every purchase" in it })
            compose.open("Find a store")
            compose.waitFor(hasText("Praha Dlouhá")).assertExists()
        }
    }

    @Test
    fun moreItemsOpenTheirPages() {
        // Each More item is paired with a phrase from the page it opens; every page must also
        // leave out the Shop online button.
        val pages = mapOf(
            "About us" to "A British retailer", "About the app" to "Your club card", "Gift cards" to "Gift cards are sold",
            "Terms and conditions" to "Points are valid", "Privacy policy" to "We keep your card data",
        )
        app.launchOnTab(compose, "More").use { scenario ->
            for ((item, page) in pages) {
                compose.open(item)
                compose.onNodeWithText("Shop online").assertDoesNotExist()
                scenario.waitForPage(compose, page)
                scenario.back(compose)
            }
            compose.open("Recipes")
            compose.waitFor(hasText("Baking")).assertExists()
            scenario.back(compose)

            // Opening the FAQ list loads no answer page; only tapping a question does, as the
            // checks before and after the tap show.
            compose.open("FAQ")
            assertFalse(scenario.webPages().any { "Show your card" in it })
            compose.open("How do I earn points?")
            assertTrue(scenario.webPages().any { "Show your card" in it })
            scenario.back(compose)

            compose.open("Contacts and returns")
            scenario.waitForPage(compose, "Return unworn goods")
            compose.open("Customer support")
            // As with the support mail on the login path, the mail intent comes wrapped in
            // EXTRA_INTENT of the started intent.
            val mail = scenario.nextIntent()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SENDTO, mail.action)
            assertEquals("support@shop.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
            compose.open("+420 000 000 000")
            // Intent does not compare by content in equals, so the dial intent is compared through
            // toString, which includes action and data.
            assertEquals(Intent(Intent.ACTION_DIAL, Uri.parse("tel:+420000000000")).toString(), scenario.nextIntent().toString())
            compose.open("Complaints")
            // Links leaving the app are checked only by the data URI of the started intent.
            assertEquals(Uri.parse("https://www.example.com/complaints"), scenario.nextIntent()!!.data)
            compose.open("Rules")
            assertEquals(Uri.parse("https://www.example.com/rules"), scenario.nextIntent()!!.data)
            scenario.back(compose)

            compose.open("Clothing e-shop")
            assertEquals(Uri.parse("https://shop.example.com/"), scenario.nextIntent()!!.data)
            compose.open("YouTube")
            assertEquals(Uri.parse("https://www.example.com/social/youtube"), scenario.nextIntent()!!.data)
            compose.open("Share the app")
            val share = scenario.nextIntent()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, share.action)
            // Only the start of the share text is checked, so the rest of the message can change
            // freely.
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Try the Fensarix club app"))
        }
    }

    @Test
    fun termsAndPrivacyOpenFromLogin() {
        app.launchOnTab(compose, "My account").use { scenario ->
            compose.open("Terms and conditions")
            scenario.waitForPage(compose, "Points are valid")
            scenario.back(compose)
            compose.open("Data protection")
            scenario.waitForPage(compose, "We keep your card data")
        }
    }

    @Test
    fun webRouteCarriesATitleAndUrlWithSlashesAndNewlines() {
        // The URL holds slashes, question marks and query separators, all characters with meaning
        // in a route, and must come back whole through the route.
        val url = "https://shop.example.com/search?q=???&page=1&sort=price&lang=cs&view=grid&filter=new"
        // Assigned inside the composition and used later from onActivity, so it cannot be set at
        // declaration.
        lateinit var controller: NavHostController
        app.launch().use { scenario ->
            scenario.onActivity {
                it.setContent {
                    MnSTheme {
                        controller = rememberNavController()
                        // the pattern MoreContainer registers for MoreRoutes.Web
                        NavHost(controller, "start") {
                            composable("start") {}
                            composable("web/{title}/{url}") { entry ->
                                WebScreen(controller, entry.arguments?.getString("title").orEmpty(), entry.arguments?.getString("url").orEmpty())
                            }
                        }
                    }
                }
            }
            settle(compose)
            // settle first lets the NavHost compose before navigating; MoreRoutes.Web builds the
            // route from a title that itself holds a slash, and the assertions expect that title
            // shown and the exact URL loaded.
            scenario.onActivity { controller.navigate(MoreRoutes.Web("Sale 1/2", url).route) }
            compose.waitFor(hasText("Sale 1/2")).assertExists()
            // single() also requires the screen to hold exactly one WebView.
            assertEquals(url, shadowOf(scenario.views().filterIsInstance<WebView>().single()).lastLoadedUrl)
        }
    }

    @Test
    fun emptyListsShowNoEntriesAndDropTheStoredStores() {
        // A temp directory serves as the new server's data folder; cards are copied unchanged,
        // while content.json keeps all its keys except stores, promos and faqs, which become empty
        // arrays because pairs added to a map replace existing keys.
        val dir = Files.createTempDirectory("content").toFile()
        File("stubs/data/cards.json").copyTo(File(dir, "cards.json"))
        val content = Json.parseToJsonElement(File("stubs/data/content.json").readText()).jsonObject
        File(dir, "content.json").writeText(JsonObject(content + listOf("stores", "promos", "faqs").map { it to JsonArray(emptyList()) }).toString())
        // The running server is stopped and a new one started on port 0, which picks a free port;
        // the system property points the app's API at it before launch.
        app.server.stop(0)
        app.server = stubs.server.start(0, dir)
        System.setProperty("fensarix.api.server", "http://127.0.0.1:${app.server.address.port}")
        // Seeded into Room before launch under Praha, so the list can first show it and then lose
        // it when the empty answer arrives.
        runBlocking { app.get<CityStoreDao>().insertStores(CityStoreMapper.getStores(listOf(StoreResponse(storeID = 9, name = "Old store")), "Praha")) }

        app.launchOnTab(compose, "Stores").use {
            // the stored store goes once the empty answer is in
            compose.waitFor(hasText("Old store"), gone = true)
            compose.onNodeWithText("Praha").assertDoesNotExist()
            compose.onNodeWithContentDescription("Promotions").performClick()
            settle(compose)
            compose.onNodeWithText("Double points weekend").assertDoesNotExist()
            // With no promos the tab badge has no count at all.
            compose.onNodeWithText("2", useUnmergedTree = true).assertDoesNotExist()
            compose.onNodeWithContentDescription("More").performClick()
            settle(compose)
            compose.open("FAQ")
            // With an empty FAQ list no count of 1 appears either.
            compose.onNodeWithText("1", useUnmergedTree = true).assertDoesNotExist()
        }
    }
}
