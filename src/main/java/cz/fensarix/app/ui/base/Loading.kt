/*
 * State emitted before a launched block starts running.
 */
package cz.fensarix.app.ui.base

object Loading : LaunchState
