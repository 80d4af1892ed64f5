package cz.fensarix.app.ui.camera

import androidx.compose.runtime.Composable

/** Singleton lambdas for CameraScreen. */
internal val cameraCloseAction: @Composable () -> Unit = { CameraIconLambda() }
/**
 * Kept at top level so each use passes the same instance, not a new lambda.
 */
internal val cameraEmptyAction: @Composable () -> Unit = { CameraEmptyLambda() }
