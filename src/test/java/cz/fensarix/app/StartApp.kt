package cz.fensarix.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import cz.fensarix.app.data.fcm.Actions
import cz.fensarix.app.ui.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command's launcher (README): the host's part only. It starts MainActivity against the
 * replacement server (AppRule), with the deep link of -Dapp.link or the action of -Dapp.action if given,
 * lets it settle, draws the window once (images fade in from their first draw), settles again and saves
 * a picture of the window (a phone's screen) to target/screenshots/start-N.png;
 * -Dapp.starts=N starts the app N times on the same data (the second start is not a first start).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class StartApp {
    @get:Rule(order = 0)
    val app = AppRule()

    @get:Rule(order = 1)
    val compose = composeRule()

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val intent = System.getProperty("app.action")?.let { MainActivity.newIntent(context, Actions.valueOf(it)) }
            ?: System.getProperty("app.link")?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it), context, MainActivity::class.java) }
            ?: Intent(context, MainActivity::class.java)
        repeat(Integer.getInteger("app.starts", 1)) { n ->
            app.launch(intent).use { scenario ->
                settle(compose)
                fun draw(): Bitmap {
                    var bitmap: Bitmap? = null
                    scenario.onActivity { activity ->
                        val view = activity.window.decorView
                        bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
                    }
                    return bitmap!!
                }
                // Coil's crossfade starts at the window's first draw: draw once, let it run, then draw the picture
                draw()
                settle(compose)
                draw().let { bitmap ->
                    val file = File("target/screenshots/start-${n + 1}.png").apply { parentFile?.mkdirs() }
                    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    println("Saved ${file.absolutePath}")
                }
            }
        }
    }
}
