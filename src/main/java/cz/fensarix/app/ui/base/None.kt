/*
 * Idle state: the initial value, and what clearState sets.
 */
package cz.fensarix.app.ui.base

object None : LaunchState
