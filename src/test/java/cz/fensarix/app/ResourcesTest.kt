/*
 * Checks under Robolectric that the app's resources load: the valid_to string takes its format
 * argument, the mslondon_regular font resolves, the ic_home vector parses to an image 24 dp wide,
 * and pin_map decodes as a bitmap.
 */
package cz.fensarix.app

import android.content.Context
import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {

    @Test
    fun loadsTheAppsStringFontAndDrawables() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The argument goes in exactly as given, so "31. 12." gives the whole expected sentence.
        assertEquals("Valid until 31. 12.", context.getString(R.string.valid_to, "31. 12."))
        assertNotNull(ResourcesCompat.getFont(context, R.font.mslondon_regular))
        // icons are vectors, read the way painterResource reads them; the map pin is a bitmap
        assertEquals(24.dp, ImageVector.vectorResource(null, context.resources, R.drawable.ic_home).defaultWidth)
        assertNotNull(BitmapFactory.decodeResource(context.resources, R.drawable.pin_map))
    }
}
