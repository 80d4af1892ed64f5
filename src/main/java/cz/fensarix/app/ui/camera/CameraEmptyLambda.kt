package cz.fensarix.app.ui.camera

import androidx.compose.runtime.Composable

/**
 * Draws nothing, for places where composable content is required.
 */
object CameraEmptyLambda { @Composable operator fun invoke() {} }
