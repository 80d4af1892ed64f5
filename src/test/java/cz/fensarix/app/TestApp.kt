package cz.fensarix.app

import android.content.ComponentName
import android.content.ContentProvider
import com.google.android.gms.tasks.Tasks
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentDiscoveryService
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal
import org.robolectric.Shadows.shadowOf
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
        // Play services' part: messaging gets a fixed push token from the host, without any network
        val discovery = packageManager.getServiceInfo(ComponentName(this, ComponentDiscoveryService::class.java), PackageManager.GET_META_DATA)
        discovery.metaData.putString("com.google.firebase.components:${HostToken::class.java.name}", ComponentRegistrar::class.java.name)
        shadowOf(packageManager).addOrUpdateService(discovery)
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            (Class.forName(it.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(this, it)
        }
        super.onCreate()
    }

    class HostToken : ComponentRegistrar {
        override fun getComponents() = listOf(Component.builder(FirebaseInstanceIdInternal::class.java).factory { Iid }.build())
    }

    private object Iid : FirebaseInstanceIdInternal {
        override fun getId() = "host"
        override fun getToken() = PUSH_TOKEN
        override fun getTokenTask() = Tasks.forResult(PUSH_TOKEN)
        override fun deleteToken(senderId: String, scope: String) {}
        override fun addNewTokenListener(listener: FirebaseInstanceIdInternal.NewTokenListener) {}
    }

    companion object {
        const val PUSH_TOKEN = "host-push-token"
    }

    override fun beforeTest(method: Method?) {}
    override fun prepareTest(test: Any?) {}
    override fun afterTest(method: Method?) {
        stopKoin()
    }
}
