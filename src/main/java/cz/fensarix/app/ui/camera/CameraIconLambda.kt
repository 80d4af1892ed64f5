package cz.fensarix.app.ui.camera

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable

import cz.fensarix.app.ui.theme.white

/** Close icon lambda from CameraScreen.kt. */
object CameraIconLambda {
    /**
     * The null content description means screen readers skip the icon. The white tint stays fixed
     * whatever the theme.
     */
    @Composable operator fun invoke() = Icon(imageVector = Icons.Default.Close, contentDescription = null, tint = white)
}
