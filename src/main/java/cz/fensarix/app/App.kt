package cz.fensarix.app

import android.app.Application
import cz.fensarix.app.di.appModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * Starts Koin with the app's modules and the Android context, which MainActivity and every
 * `by inject()` need.
 */
open class App : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@App)
            modules(appModules)
        }
    }
}
