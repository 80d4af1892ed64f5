package cz.fensarix.app

import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelStore
import androidx.room.RoomDatabase
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import cz.fensarix.app.data.db.MSDatabase
import cz.fensarix.app.data.db.dao.ChildDao
import cz.fensarix.app.data.db.dao.UserDao
import cz.fensarix.app.data.model.common.UserAPI
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.data.repos.PrinsRepo
import cz.fensarix.app.ui.MainActivity
import io.ktor.client.call.body
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.koin.core.context.GlobalContext
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit

/**
 * The replacement server from stubs/ on a free port and the setting that points the API clients at
 * it; the app (App, as the manifest names it) has started Koin. Stored preferences start empty.
 */
class AppRule : ExternalResource() {
    lateinit var server: HttpServer

    inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    override fun before() {
        server = stubs.server.start(0, File("stubs/data"))
        System.setProperty("fensarix.api.server", "http://127.0.0.1:${server.address.port}")
        runBlocking {
            // the old-preferences move that Koin starts runs first
            while (!get<DataStorage>().isOldPreferencesSynced()) delay(10)
            get<DataStorage>().dataStore.edit { it.clear() }
        }
        // The Compose test rule's own interceptor outlasts the dispatcher that Room's flows switch to, so
        // a flow collected by a composition queries on the main thread there (on a device it does not)
        RoomDatabase::class.java.getDeclaredField("allowMainThreadQueries").apply { isAccessible = true }
            .setBoolean(get<MSDatabase>(), true)
    }

    /** Starts MainActivity as the launcher would, or with the given intent. */
    fun launch(intent: Intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)) =
        ActivityScenario.launch<MainActivity>(intent)

    override fun after() {
        // what the app has posted to the main thread runs, as it would on a device; Robolectric drops it
        // at the test's end, which leaves Compose's main-thread dispatcher waiting for it in later tests
        ShadowLooper.idleMainLooper()
        server.stop(0)
        System.clearProperty("fensarix.api.server")
    }
}

/**
 * The Compose rule for the app: its effects (LaunchedEffect, rememberCoroutineScope) resume on the main
 * thread as on a device, where the default test rule resumes them on whichever thread an answer came.
 */
@OptIn(ExperimentalTestApi::class)
fun composeRule() = createEmptyComposeRule(Dispatchers.Main)

/** Lets the app settle: the server's answers arrive on other threads, the UI takes them on the main one. */
fun settle(compose: androidx.compose.ui.test.junit4.ComposeTestRule, millis: Long = 1500, looperClock: Boolean = true) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        compose.waitForIdle()
        Thread.sleep(50)
        // the main looper's clock keeps pace, so what the app posts with a delay comes due
        if (looperClock) ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
    }
    compose.waitForIdle()
}

/** How long a test waits for what the app shows after a start, a navigation or a server answer. */
const val WAIT_MILLIS = 15_000L

/**
 * Waits until the app shows a node that [matcher] finds (or, [gone], shows none), as it does after a start,
 * a navigation or a server answer; the main looper's clock keeps pace as in settle. Fails after [millis].
 */
fun ComposeTestRule.waitFor(
    matcher: SemanticsMatcher, gone: Boolean = false, useUnmergedTree: Boolean = false, millis: Long = WAIT_MILLIS, looperClock: Boolean = true,
): SemanticsNodeInteraction {
    waitUntil("${if (gone) "no" else "a"} node (${matcher.description})", millis) {
        if (looperClock) ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        onAllNodes(matcher, useUnmergedTree).fetchSemanticsNodes(atLeastOneRootRequired = false).isEmpty() == gone
    }
    return onNode(matcher, useUnmergedTree)
}

/** Repeats [step] (a scroll to a list item, a check of a loaded image) until it succeeds; fails after WAIT_MILLIS. */
fun ComposeTestRule.retry(what: String, step: () -> Unit) = waitUntil(what, WAIT_MILLIS) { runCatching(step).isSuccess }

/** Takes the server down, or brings it back on the port the setting names. */
fun AppRule.serverDown() = server.stop(0)
fun AppRule.serverUp() {
    server = stubs.server.start(System.getProperty("fensarix.api.server").substringAfterLast(':').toInt(), File("stubs/data"))
}

/** Serves a copy of stubs/data with [change] applied to its text, on the same port. */
fun AppRule.changeSeed(change: (String) -> String) {
    val dir = Files.createTempDirectory("seed").toFile()
    File("stubs/data").listFiles()!!.forEach { File(dir, it.name).writeText(change(it.readText())) }
    val port = server.address.port
    server.stop(0)
    server = stubs.server.start(port, dir)
}

fun AppRule.notFirstStart() = runBlocking { get<DataStorage>().setFirstStart(false) }

/** The card holder logged in as LoginVM leaves one: card and names stored, the user and children in the DB. */
fun AppRule.logIn(card: String, name: String, lastname: String) = runBlocking {
    val storage = get<DataStorage>()
    storage.setFirstStart(false)
    storage.card = card
    storage.name = name
    storage.lastname = lastname
    val user = get<PrinsRepo>().login(card, name, lastname).body<UserAPI>()
    get<UserDao>().insertUser(user.toUser())
    get<ChildDao>().insertChildren(user.children.orEmpty().map { it.toChild(user.cardNo.toString()) })
}

/** Jana (stubs/data/cards.json), with a child on her card. */
fun AppRule.logInJana() = logIn("2900000000018", "Jana", "Nováková")

/** The view models this store holds. */
fun ViewModelStore.models() = keys().mapNotNull { get(it) }

/** A tab of the bottom bar (or of a screen's tab row) by its label. */
fun ComposeTestRule.tab(label: String) = onNode(hasText(label) and isSelectable())
