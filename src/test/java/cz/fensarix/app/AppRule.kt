package cz.fensarix.app

import android.content.Intent
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.ui.MainActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.koin.core.context.GlobalContext
import java.io.File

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
    }

    /** Starts MainActivity as the launcher would, or with the given intent. */
    fun launch(intent: Intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)) =
        ActivityScenario.launch<MainActivity>(intent)

    override fun after() {
        server.stop(0)
        System.clearProperty("fensarix.api.server")
    }
}

/** Lets the app settle: the server's answers arrive on other threads, the UI takes them on the main one. */
fun settle(compose: androidx.compose.ui.test.junit4.ComposeTestRule, millis: Long = 1500) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        compose.waitForIdle()
        Thread.sleep(50)
    }
    compose.waitForIdle()
}
