package cz.fensarix.app

import android.content.ContentProvider
import android.content.pm.PackageManager
import org.koin.core.context.stopKoin
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/** The app under Robolectric (robolectric.properties): Koin is stopped after each test, so the next App starts it anew. */
class TestApp : App(), TestLifecycleApplication {
    /**
     * As Android starts an app, which Robolectric does not: the process has a default handler for uncaught
     * exceptions (Crashlytics hands them on to it, or without one ends the JVM), and the manifest's content
     * providers (FirebaseInitProvider) are created before Application.onCreate.
     */
    override fun onCreate() {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            (Class.forName(it.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(this, it)
        }
        super.onCreate()
    }

    override fun beforeTest(method: Method?) {}
    override fun prepareTest(test: Any?) {}
    override fun afterTest(method: Method?) {
        stopKoin()
    }
}
