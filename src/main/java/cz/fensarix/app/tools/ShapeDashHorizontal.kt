/*
 * Builds a Compose outline of evenly spaced rectangles across the width, each half a step wide and
 * full height, for clipping or drawing a horizontal dashed line.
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

data class ShapeDashHorizontal(val step: Dp): Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val path = Path()
        val stepPx = with(density) { step.toPx() }
        // Rounding the count and then dividing the width back gives a step that fits exactly:
        // width 100px and step 30px give 3 dashes every 33.3px, each 16.7px wide. If the count
        // rounds to 0, the loop adds nothing.
        val itemCount = (size.width / stepPx).roundToInt()
        val newStep = size.width / itemCount
        val dashSize = Size(newStep / 2, size.height)

        for (i in 0 until itemCount) {
            path.addRect(Rect(Offset(i * newStep, 0f), dashSize))
        }
        path.close()
        return Outline.Generic(path)
    }
}
