/*
 * Makes only small shapes square-cornered and keeps the Material defaults for medium and large.
 */
package cz.fensarix.app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.unit.dp

val Shapes = Shapes(
    small = RoundedCornerShape(0.dp)
)
