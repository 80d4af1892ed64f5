package cz.fensarix.app.ui.main

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import cz.fensarix.app.AppRule
import cz.fensarix.app.WAIT_MILLIS
import cz.fensarix.app.notFirstStart
import cz.fensarix.app.settle
import cz.fensarix.app.ui.MainActivity
import cz.fensarix.app.waitFor
import org.robolectric.Shadows.shadowOf

/** Starts MainActivity on the tabs (not a first start) and opens the tab with this label. */
fun AppRule.launchOnTab(compose: ComposeTestRule, tab: String): ActivityScenario<MainActivity> {
    notFirstStart()
    return launch().also {
        compose.waitFor(hasContentDescription(tab)).performClick()
        settle(compose)
    }
}

/** Waits for the node with this text, scrolls to it, taps it and lets the app settle. */
fun ComposeTestRule.open(text: String) {
    waitFor(hasText(text)).performScrollTo().performClick()
    settle(this)
}

/** Every text on screen, in the order of the semantics tree. */
fun ComposeTestRule.texts(): List<String> =
    onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes()
        .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }

private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

fun ActivityScenario<MainActivity>.views(): List<View> {
    var views = emptyList<View>()
    onActivity { views = it.window.decorView.all() }
    return views
}

/** The HTML each WebView on screen was given (a WebView draws nothing here). */
fun ActivityScenario<MainActivity>.webPages(): List<String> =
    views().filterIsInstance<WebView>().mapNotNull { shadowOf(it).lastLoadDataWithBaseURL?.data }

/** Waits until a WebView on screen was given a page with this text (pages come from the server). */
fun ActivityScenario<MainActivity>.waitForPage(compose: ComposeTestRule, text: String) =
    compose.waitUntil("a page with \"$text\"", WAIT_MILLIS) { webPages().any { text in it } }

/** The intent the activity started last (newest first in Robolectric's queue, which this empties). */
fun ActivityScenario<MainActivity>.nextIntent(): Intent? {
    var intent: Intent? = null
    onActivity { intent = generateSequence { shadowOf(it).nextStartedActivity }.toList().firstOrNull() }
    return intent
}

fun ActivityScenario<MainActivity>.back(compose: ComposeTestRule) {
    onActivity { it.onBackPressedDispatcher.onBackPressed() }
    settle(compose)
}
