/*
 * Compose helpers that gate an action behind a runtime permission. Each handler registers a
 * permission-request launcher and a remembered rationale flag, renders PermissionAlert bound to
 * that flag, and returns a lambda for UI events. The lambda runs onGranted at once when the
 * permission is held. Otherwise it either raises the flag to show the dialog or launches the
 * system request, and the launcher result runs onGranted only on a grant. The handlers use
 * remember and launcher registration, so they must be called during composition.
 */
package cz.fensarix.app.tools

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import cz.fensarix.app.R
import cz.fensarix.app.ui.dialog.MSDialog

/**
 * Returns an action that runs [onGranted] when the camera permission is granted,
 * otherwise shows the rationale dialog or requests the permission.
 */
@Composable
fun CameraPermissionHandler(
    onGranted: () -> Unit
): () -> Unit {
    val context = LocalContext.current
    // A denied result does nothing; onGranted runs only when the system reports a grant.
    val launcher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestPermission(),
            onResult = {
                if (it) onGranted()
            }
        )
    // Remembered so the flag survives recomposition. Setting it to true recomposes and makes
    // PermissionAlert show the dialog.
    val showRationale = remember { mutableStateOf(false) }
    PermissionAlert(
        title = stringResource(id = R.string.dialog_permission_not_granted),
        message = stringResource(id = R.string.dialog_permission_camera),
        showDialog = showRationale.value,
        onDismiss = {
            showRationale.value = false
        },
        onConfirm = {
            showRationale.value = false
            launcher.launch(Manifest.permission.CAMERA)
        },
    )
    
    // The returned lambda checks the permission each time it is invoked, not at composition time,
    // so a grant made in system settings is picked up on the next call.
    return {
        if (context.isCameraGranted()) {
            onGranted()
        } else {
            // If asActivity yields null, the rationale check falls back to false, and the system
            // request is launched directly.
            val shouldShowRationale = context.asActivity?.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) ?: false
            if (shouldShowRationale) {
                showRationale.value = true
            } else {
                launcher.launch(Manifest.permission.CAMERA)
            }
        }
    }
}

/**
 * Returns an action that runs [onGranted] when the notification permission is granted,
 * otherwise shows the rationale dialog or requests the permission.
 */
@Composable
fun NotificationsPermissionHandler(
    onGranted: () -> Unit
): () -> Unit {
    val context = LocalContext.current
    val launcher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestPermission(),
            onResult = {
                if (it) onGranted()
            }
        )
    // Same flow as the camera handler, but with the notification texts and the POST_NOTIFICATIONS
    // permission.
    val showRationale = remember { mutableStateOf(false) }
    PermissionAlert(
        title = stringResource(id = R.string.enable_notifications_title),
        message = stringResource(id = R.string.enable_notifications_message),
        showDialog = showRationale.value,
        onDismiss = {
            showRationale.value = false
        },
        onConfirm = {
            showRationale.value = false
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
        },
    )
    
    return {
        if (context.isNotificationGranted()) {
            onGranted()
        } else {
            // A null activity falls back to false here too, which skips the dialog and launches
            // the request.
            val shouldShowRationale = context.asActivity?.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) ?: false
            if (shouldShowRationale) {
                showRationale.value = true
            } else {
                launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }
}

/**
 * Renders nothing while showDialog is false, so callers must clear their flag in onDismiss and
 * onConfirm to hide it again; onConfirm asks for the permission once more.
 */
@Composable
fun PermissionAlert(
    title: String,
    message: String,
    showDialog: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // While the flag is false, nothing is composed.
    if (showDialog)
        MSDialog(
            onConfirmRequest = onConfirm,
            onDismissRequest = onDismiss,
            confirmButton = stringResource(R.string.allow),
            title = title,
            message = message,
            dismissButton = stringResource(R.string.cancel),
        )
}
