/*
 * Runs a flexible Play in-app update for one activity and reports its state through snackbars on
 * the activity's content view. checkAvailableUpdate registers an install-state listener and starts
 * the flow, and the listener then maps each status to a progress, failure or restart snackbar. The
 * progress snackbar is held in a field so only one shows during a download.
 */
package cz.fensarix.app.ui.update

import android.app.Activity
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.crashlytics.FirebaseCrashlytics

import cz.fensarix.app.R
import cz.fensarix.app.ui.base.showProgressSnackBar
import cz.fensarix.app.ui.base.showSnackBar

/**
 *  Class for manage in app updates
 */
class InAppUpdateHandler(val activity: Activity) : LifecycleObserver {

    companion object {
        const val FlexibleUpdateRequestCode = 1242
    }

    private var updateProgressSnackbar: Snackbar? = null
    private val appUpdateManager = AppUpdateManagerFactory.create(activity)
    /**
     * Only CANCELED, FAILED, DOWNLOADED and DOWNLOADING change the UI; the listener ignores any
     * other status.
     */
    private val listener = InstallStateUpdatedListener { state ->
        when (state.installStatus()) {
            InstallStatus.CANCELED, InstallStatus.FAILED -> {
                updateProgressSnackbar?.dismiss()
                updateProgressSnackbar = null
                showUpdateFailedStatus()
            }
            // The progress snackbar is dismissed before the restart prompt appears. Nulling the
            // field lets a later download show a new progress snackbar.
            InstallStatus.DOWNLOADED -> {
                updateProgressSnackbar?.dismiss()
                updateProgressSnackbar = null
                showCompleteUpdateStatus()
            }
            InstallStatus.DOWNLOADING ->
                showUpdateInProgressStatus()
            else -> { }
        }
    }

    fun checkAvailableUpdate() {
        try {
            // This covers a download that finished before this call by offering the restart prompt
            // right away.
            val updateTask = appUpdateManager.appUpdateInfo
            updateTask.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    showCompleteUpdateStatus()
                }
            }
            // The listener is registered before the flow starts, so statuses produced by that flow
            // reach it.
            appUpdateManager.registerListener(listener)

            val updateInfoTask = appUpdateManager.appUpdateInfo
            updateInfoTask.addOnSuccessListener { appUpdateInfo ->
                val updateAvailable =
                    appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                if (updateAvailable && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        activity,
                        AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE)
                            .setAllowAssetPackDeletion(true)
                            .build(),
                        FlexibleUpdateRequestCode
                    )
                }
            }
        } catch (e: Exception) {
            // Only exceptions thrown while the tasks are being set up reach this point. They are
            // recorded, not rethrown, so the caller carries on.
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * The snackbar is indefinite, so it stays until the user taps restart, which calls
     * completeUpdate.
     */
    private fun showCompleteUpdateStatus() = activity.showSnackBar(
        view = activity.findViewById<View>(android.R.id.content)!!,
        text = activity.getString(R.string.update_has_been_downloaded),
        length = Snackbar.LENGTH_INDEFINITE,
        btnText = activity.getString(R.string.update_has_been_downloaded_restart),
        action = {
            appUpdateManager.completeUpdate()
        })

    /**
     * A snackbar is created only when the field is null, so repeated DOWNLOADING callbacks reuse
     * the existing one.
     */
    private fun showUpdateInProgressStatus() = updateProgressSnackbar ?: apply {
        updateProgressSnackbar = activity.showProgressSnackBar(
            activity.findViewById<View>(android.R.id.content)!!)
    }

    private fun showUpdateFailedStatus() = activity.showSnackBar(
        view = activity.findViewById<View>(android.R.id.content)!!,
        text = activity.getString(R.string.update_failed),
        length = Snackbar.LENGTH_LONG
    )

    /**
     * The lifecycle library calls this through the annotation, hence the unused suppression. It
     * runs only if this object observes a lifecycle.
     */
    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() = appUpdateManager.unregisterListener(listener)
}
