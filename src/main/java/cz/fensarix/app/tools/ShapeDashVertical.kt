/*
 * Builds a Compose outline of evenly spaced rectangles down the height, each half a step tall and
 * full width, for clipping or drawing a vertical dashed line.
 */
package cz.fensarix.app.tools

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.roundToInt

data class ShapeDashVertical(val step: Dp): Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val path = Path()
        val stepPx = with(density) { step.toPx() }
        // Rounding the count and then dividing the height back gives a step that fits exactly:
        // height 100px and step 30px give 3 dashes every 33.3px, each 16.7px tall. If the count
        // rounds to 0, the loop adds nothing.
        val itemCount = (size.height / stepPx).roundToInt()
        val newStep = size.height / itemCount
        val dashSize = Size(size.width, newStep / 2)

        for (i in 0 until itemCount) {
            path.addRect(Rect(Offset(0f, i * newStep), dashSize))
        }
        path.close()
        return Outline.Generic(path)
    }
}
