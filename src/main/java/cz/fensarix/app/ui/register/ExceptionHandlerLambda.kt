package cz.fensarix.app.ui.register

import cz.fensarix.app.tools.HttpExceptionHandler
import cz.fensarix.app.tools.RegisterHandler

private object ExceptionHandlerLambda : () -> RegisterHandler {
    /**
     * Each call returns the handler built by forRegister.
     */
    override fun invoke() = HttpExceptionHandler.forRegister()
}
