package cz.fensarix.app.ui.register

import kotlinx.coroutines.channels.ProducerScope

internal class AttemptUserSaveCloseLambda(
    private val scope: ProducerScope<Boolean>,
) : () -> Unit {
    /**
     * Closing the scope ends the producer so collectors stop waiting for a result.
     */
    override fun invoke() {
        scope.close()
    }
}
