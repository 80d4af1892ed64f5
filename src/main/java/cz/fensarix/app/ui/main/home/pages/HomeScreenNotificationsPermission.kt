/*
 * Holds an empty action; invoking it has no effect at all.
 */
package cz.fensarix.app.ui.main.home.pages

internal val HomeScreenNotificationsPermission: () -> Unit = {
}
