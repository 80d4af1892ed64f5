/*
 * Common type of launch progress states, sealed so implementations stay in this package and
 * module.
 */
package cz.fensarix.app.ui.base

sealed interface LaunchState
