/*
 * Failed launch state: the thrown exception and a callback that relaunches the block.
 */
package cz.fensarix.app.ui.base

class Failure(
    val exception: Exception,
    val repeat: () -> Unit
) : LaunchState
