/*
 * Names the user property keys passed to setFirebaseUserProperty.
 */
package cz.fensarix.app.tools

object FirebaseUserProperty {
    const val notificationsPermissionAllowed = "notifications_allowed"
}
