package cz.fensarix.app

import androidx.compose.runtime.CompositionLocal
import org.koin.compose.LocalKoinApplication
import org.koin.compose.LocalKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/** The app under Robolectric (robolectric.properties): Koin is stopped after each test, so the next App starts it anew. */
class TestApp : App(), TestLifecycleApplication {
    @OptIn(KoinInternalApi::class)
    override fun onCreate() {
        super.onCreate()
        // Koin's Compose support keeps the first Koin it meets for the whole run; make it ask for the current one
        LocalKoinApplication.follow { GlobalContext.get() }
        LocalKoinScope.follow { GlobalContext.get().scopeRegistry.rootScope }
    }

    private fun CompositionLocal<*>.follow(current: () -> Any) {
        val holder = CompositionLocal::class.java.getDeclaredField("defaultValueHolder").apply { isAccessible = true }.get(this)
        holder.javaClass.getDeclaredField("current\$delegate").apply { isAccessible = true }.set(holder, object : Lazy<Any> {
            override val value get() = current()
            override fun isInitialized() = true
        })
    }

    override fun beforeTest(method: Method?) {}
    override fun prepareTest(test: Any?) {}
    override fun afterTest(method: Method?) {
        stopKoin()
    }
}
