/*
 * Finished state holding the block's result, untyped, so readers must cast.
 */
package cz.fensarix.app.ui.base

class Success(val result: Any?) : LaunchState
