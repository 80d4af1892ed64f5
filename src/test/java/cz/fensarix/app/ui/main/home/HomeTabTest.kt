/*
 * Drives the home tab of MainActivity against the server data AppRule seeds, either logged out or
 * logged in with a card registered through the repository. start prepares storage, launches the
 * activity and holds the compose clock to single frames until the home view model reports its
 * sections loaded, so timed effects such as the slider's autoplay begin only afterwards; tests
 * then move that clock by hand. Helpers find nodes by text, description or position in the feed,
 * read the HTML handed to WebViews and pop started intents from Robolectric's queue. Variant tests
 * edit the server data with changeSeed before calling start.
 */
package cz.fensarix.app.ui.main.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.github.barteksc.pdfviewer.PDFView
import cz.fensarix.app.AppRule
import cz.fensarix.app.R
import cz.fensarix.app.changeSeed
import cz.fensarix.app.data.db.dao.UserDao
import cz.fensarix.app.data.model.common.UserAPI
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.data.repos.PrinsRepo
import cz.fensarix.app.models
import cz.fensarix.app.retry
import cz.fensarix.app.ui.MainActivity
import cz.fensarix.app.ui.base.Success
import cz.fensarix.app.waitFor
import io.ktor.client.call.body
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The home tab against the replacement server (the seed of stubs/data). */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {
    /**
     * AppRule comes first, so the app and its data exist before the compose rule attaches.
     */
    @get:Rule(order = 0)
    val app = AppRule()

    /**
     * An empty rule, since the activity is launched through AppRule in start and not by the
     * compose rule.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val card = "2900000000018"
    /**
     * Set by start and closed after each test, so every test must call start first.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    private fun string(id: Int) = context.getString(id)

    /** AppRule's settle without moving the main looper's clock: this test's effects run on the compose test clock. */
    private fun settle(compose: ComposeTestRule, millis: Long = 1500) = cz.fensarix.app.settle(compose, millis, looperClock = false)

    /** AppRule's waitFor, likewise without the main looper's clock. */
    private fun waitFor(matcher: SemanticsMatcher) = compose.waitFor(matcher, looperClock = false)

    /** Scrolls the list to the node once the list holds it (its items come from the server). */
    private fun scrollTo(node: SemanticsMatcher) =
        compose.retry("the list holds ${node.description}") { compose.onNode(hasScrollToIndexAction()).performScrollToNode(node) }

    private fun start(loggedIn: Boolean) {
        runBlocking {
            // Marking the first start as done lets the launch go straight to the tabs.
            val storage = app.get<DataStorage>()
            storage.setFirstStart(false)
            if (loggedIn) {
                storage.card = card; storage.name = "Jana"; storage.lastname = "Nováková"
                // The user row comes from a real login call to the server, so the logged-in
                // screens see the data the server holds for this card.
                app.get<UserDao>().insertUser(app.get<PrinsRepo>().login(card, "Jana", "Nováková").body<UserAPI>().toUser())
            }
        }
        scenario = app.launch()
        // The tests' first steps need the loaded feed, before the slider's autoplay or the mini MS promo
        // (both 4 s on the compose clock) have run: until it has loaded, the clock moves one frame a pass.
        compose.mainClock.autoAdvance = false
        // The deadline is ten seconds of wall time; if the feed never loads, the loop still ends
        // and the test's own waits fail later.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && !feedLoaded()) {
            // One frame per pass keeps the compose clock far below the 4 s at which the autoplay
            // and the promo fire, while the 50 ms sleep gives the loading work time to progress.
            compose.mainClock.advanceTimeByFrame()
            Thread.sleep(50)
        }
        // Auto-advance is restored before settling, so the rest of the test runs with normal frame
        // pacing.
        compose.mainClock.autoAdvance = true
        settle(compose)
    }

    @After
    fun close() = scenario.close()

    /** HomeVM (the activity's) has the sections and is no longer loading. */
    private fun feedLoaded(): Boolean {
        var loaded = false
        scenario.onActivity { activity ->
            val home = activity.viewModelStore.models().filterIsInstance<HomeVM>().firstOrNull()
            loaded = home != null && home.sections.value.isNotEmpty() && home.launchState.value is Success
        }
        return loaded
    }

    /**
     * Requiring a vertical scroll range singles out the feed from the slider nested in it, which
     * can also scroll to an index.
     */
    private val feed = hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)

    /** The feed's own clickable rows: the slider's two arrows, the inspire banner, then the section tiles. */
    private fun feedClickable(index: Int): SemanticsNodeInteraction {
        // Waiting for one match first means the indexed lookup runs only once the feed has rows.
        waitFor(hasClickAction() and hasParent(feed))
        return compose.onAllNodes(hasClickAction() and hasParent(feed))[index]
    }

    private fun click(text: String) {
        waitFor(hasText(text)).performClick()
        settle(compose)
    }

    /** A tile of the screen's list, scrolled into view first. */
    private fun clickTile(text: String) {
        scrollTo(hasText(text))
        click(text)
    }

    private fun clickImage(description: String) {
        waitFor(hasContentDescription(description)).performClick()
        settle(compose)
    }

    /** A button, not the tab of the same name. */
    private fun clickButton(text: String) {
        // Tabs carry the Selected property whether or not they are selected, so requiring it to be
        // undefined leaves out the tab with the same label.
        waitFor(hasText(text) and SemanticsMatcher.keyNotDefined(SemanticsProperties.Selected)).performClick()
        settle(compose)
    }

    private fun back() {
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        settle(compose)
    }

    private fun openSection(name: String) {
        // The feed is scrolled until the section's image is part of it, and settling follows
        // before the click.
        compose.onNode(feed).performScrollToNode(hasContentDescription(name))
        // the image scrolled into view loads first: when it arrives during the click, the list moves under it
        settle(compose)
        clickImage(name)
    }

    /**
     * Depth-first search from this view, this view included, returning the first match or null.
     */
    private fun <T : View> View.find(type: Class<T>): T? = if (type.isInstance(this)) type.cast(this)
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(type) } }

    /** The HTML that the screen's WebView was given, wrapped once in the app's style. */
    private fun assertHtml(text: String) = scenario.onActivity {
        val html = shadowOf(it.window.decorView.find(WebView::class.java)).lastLoadDataWithBaseURL.data
        // Both must hold: the text is present, and the first and last "<html>" are the same
        // occurrence, so the page holds a single document wrapper.
        assertTrue(html, html.contains(text) && html.indexOf("<html>") == html.lastIndexOf("<html>"))
    }

    private fun startedIntent(): Intent? {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so each call sees the next one and
        // gets null once none are left.
        scenario.onActivity { intent = shadowOf(it).nextStartedActivity }
        return intent
    }

    private fun startedUrl() = startedIntent()?.dataString

    @Test
    fun feedLoggedOut() {
        start(loggedIn = false)
        compose.onNodeWithContentDescription("Winter collection").assertIsDisplayed()
        // 4100 ms passes the slider's 4 s autoplay, which moves it from the first slide to the
        // second.
        compose.mainClock.advanceTimeBy(4100)
        settle(compose)
        compose.onNodeWithContentDescription("Christmas food").assertIsDisplayed()
        // Logged out, the feed lists the Food and Women sections but neither the Kids section nor
        // the card button.
        compose.onNode(feed).performScrollToNode(hasText("Food"))
        compose.onNodeWithText("Women").assertExists()
        compose.onNodeWithText("Kids").assertDoesNotExist()
        compose.onNodeWithText(string(R.string.my_card)).assertDoesNotExist()
        scenario.onActivity {
            // A logged-out launch asks for the notification permission alone, and storage records
            // that the explanation was seen.
            assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(it).lastRequestedPermission?.requestedPermissions?.toList())
        }
        assertTrue(runBlocking { app.get<DataStorage>().getHasSeenNotificationExplanationFlow().first() })
    }

    @Test
    fun feedWithoutSlidesHasNoSlider() {
        // The regex keeps everything up to the opening bracket of homeSlides' slides array and
        // drops the rest up to the line holding its four-space-indented closing bracket, leaving
        // an empty array.
        app.changeSeed { it.replace(Regex("(?s)(\"homeSlides\": \\{.*?\"slides\": \\[).*?\\n    ]"), "$1]") }
        start(loggedIn = false)
        compose.onNode(feed).performScrollToNode(hasText("Food"))
        // With no slides, the feed holds no index-scrolling list of its own.
        compose.onNode(hasScrollToIndexAction() and hasParent(feed)).assertDoesNotExist()
        compose.onNodeWithContentDescription("Winter collection").assertDoesNotExist()
    }

    @Test
    fun feedLoggedInShowsKidsSectionCardAndChildrenPromoOnce() {
        start(loggedIn = true)
        compose.onNode(feed).performScrollToNode(hasText("Kids"))
        click(string(R.string.my_card))
        waitFor(hasText(card)).assertIsDisplayed()
        // The card dialog's only clickable node closes it.
        compose.onNode(hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        settle(compose)
        compose.onNode(isDialog()).assertDoesNotExist()

        // Past the 4 s delay the children's promo opens and storage marks it as shown; after going
        // back, another 4.1 s passes and the card button shows instead, so the promo appears only
        // once.
        compose.mainClock.advanceTimeBy(4100)
        settle(compose)
        waitFor(hasText(string(R.string.minims_intro_title))).assertIsDisplayed()
        assertTrue(app.get<DataStorage>().miniMSPromoShown)
        back()
        compose.mainClock.advanceTimeBy(4100)
        waitFor(hasText(string(R.string.my_card))).assertIsDisplayed()
    }

    @Test
    fun slideDestinationAsksLoggedOutUsersToSignIn() {
        start(loggedIn = false)
        // Row 1 is the slider's second arrow, which moves to the second slide.
        feedClickable(1).performClick()
        settle(compose)
        clickImage("Christmas food")
        compose.onNodeWithText(string(R.string.find_shop)).assertDoesNotExist()
        clickButton("Promotions")
        // Logged out, the destination button starts nothing and asks for club membership instead.
        assertNull(startedUrl())
        waitFor(hasText(string(R.string.club_membership_required_title))).assertIsDisplayed()
        // The sign-in button's label is matched in upper case.
        click(string(R.string.sign_in).uppercase())
        waitFor(hasText(string(R.string.sign_in_by_card))).assertExists()
    }

    @Test
    fun slideDetailOpensItsLinkWhenLoggedInAndFindsStores() {
        start(loggedIn = true)
        feedClickable(1).performClick()
        settle(compose)
        clickImage("Christmas food")
        assertHtml("<p>Biscuits, puddings and teas.</p>")
        clickButton("Promotions")
        // Logged in, the same button starts an activity whose data is the slide's link.
        val started = startedIntent()!!
        assertEquals("https://api.example/api/app/screen/promotions", started.dataString)
        // the link comes back to the app through the manifest's deep-link filter
        assertEquals(MainActivity::class.java.name, context.packageManager.resolveActivity(started, 0)?.activityInfo?.name)

        back()
        // Row 0, the first arrow, goes back to the first slide.
        feedClickable(0).performClick()
        settle(compose)
        clickImage("Winter collection")
        click(string(R.string.find_shop))
        // Find shop switches to the stores tab, which then becomes the selected one.
        waitFor(hasContentDescription(string(R.string.shops)) and isSelected()).assertExists()
    }

    @Test
    fun sectionDetail() {
        start(loggedIn = false)
        openSection("Food")
        // Logged out, the Food detail still offers its online shop, its HTML text and its recipes
        // entry.
        waitFor(hasText(string(R.string.title_shop_online))).assertExists()
        assertHtml("Groceries from the food hall.")
        compose.onNodeWithText(string(R.string.title_receipts)).assertExists()
        compose.onNodeWithContentDescription("Shortbread").performScrollTo().performClick()
        // The first product has no link and starts nothing, while the second opens its shop page.
        assertNull(startedUrl())
        compose.onNodeWithContentDescription("Tea").performScrollTo().performClick()
        assertEquals("https://shop.example/tea", startedUrl())

        back()
        openSection("Women")
        waitFor(hasContentDescription("Knitwear")).assertIsDisplayed()
        // The Women section has products but neither the shop nor the recipes entry.
        compose.onNodeWithText(string(R.string.title_shop_online)).assertDoesNotExist()
        compose.onNodeWithText(string(R.string.title_receipts)).assertDoesNotExist()
    }

    @Test
    fun inspireBrochureOpensFullScreenAndCloses() {
        start(loggedIn = false)
        // Row 2 is the inspire banner.
        feedClickable(2).performClick()
        waitFor(hasText(string(R.string.get_inspired_title))).assertIsDisplayed()
        scrollTo(hasContentDescription("Winter brochure"))
        settle(compose)
        clickImage("Winter brochure")
        // The brochure opens in a full-screen dialog.
        compose.waitUntil(5000) { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isNotEmpty() }

        // The PDF viewer inside the latest dialog holds the bytes it was handed, and their first
        // four must be the PDF header.
        val bytes = ShadowDialog.getLatestDialog().window!!.decorView.find(PDFView::class.java)!!.bytes!!
        assertEquals("%PDF", bytes.copyOf(4).decodeToString())
        // The dialog's only clickable node closes it, and the brochure list shows again.
        compose.onNode(hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        settle(compose)
        compose.onNode(isDialog()).assertDoesNotExist()
        compose.onNodeWithText("Winter brochure").assertExists()
    }

    @Test
    fun recipesFromCategoryToRecipe() {
        start(loggedIn = true)
        openSection("Food")
        click(string(R.string.title_receipts))
        scrollTo(hasText("For kids"))
        // Baking lists its recipes, and a recipe shows its portions, duration, ingredients and
        // steps, each formatted with the app's strings.
        clickTile("Baking")
        waitFor(hasText("Fruit pancakes")).assertExists()
        clickTile("Shortbread fingers")
        waitFor(hasText(context.getString(R.string.portion, "12"))).assertExists()
        compose.onNodeWithText(context.getString(R.string.duration, "40")).assertExists()
        compose.onNodeWithText("- 225 g butter").assertExists()
        compose.onNodeWithText("1").assertExists()
        compose.onNodeWithText("Press into a tin and bake 25 min at 160 °C.").assertExists()
    }

    @Test
    fun recipeCategoryWithoutRecipesShowsTheEmptyStateAndKidsOnlyForMiniMS() {
        app.changeSeed { it.replace("\"recipeCategories\": [", "\"recipeCategories\": [{\"recipeCategoryID\": 9, \"name\": \"Tea / Coffee 100%\"},") }
        start(loggedIn = false)
        openSection("Food")
        click(string(R.string.title_receipts))
        scrollTo(hasText("Baking"))
        // Logged out, the For kids category is hidden while the others show.
        compose.onNodeWithText("For kids").assertDoesNotExist()
        // a name with a slash and a percent sign reaches the category screen as it is
        clickTile("Tea / Coffee 100%")
        // The prepended category has no recipes, so its screen shows the empty state under its
        // name.
        waitFor(hasText(string(R.string.nothing_here))).assertIsDisplayed()
        compose.onNodeWithText("Tea / Coffee 100%").assertIsDisplayed()
    }
}
