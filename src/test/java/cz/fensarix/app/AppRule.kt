package cz.fensarix.app

import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import cz.fensarix.app.data.preferences.DataStorage
import cz.fensarix.app.di.appModules
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import java.io.File

/**
 * The replacement server from stubs/ on a free port, the setting that points the API clients at it,
 * and Koin with the app's modules, as the application starts it. Stored preferences start empty.
 */
class AppRule : ExternalResource() {
    lateinit var server: HttpServer

    inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    override fun before() {
        server = stubs.server.start(0, File("stubs/data"))
        System.setProperty("fensarix.api.server", "http://127.0.0.1:${server.address.port}")
        startKoin {
            androidContext(ApplicationProvider.getApplicationContext())
            modules(appModules)
        }
        runBlocking {
            // the old-preferences move that Koin starts runs first
            while (!get<DataStorage>().isOldPreferencesSynced()) delay(10)
            get<DataStorage>().dataStore.edit { it.clear() }
        }
    }

    override fun after() {
        stopKoin()
        server.stop(0)
        System.clearProperty("fensarix.api.server")
    }
}
