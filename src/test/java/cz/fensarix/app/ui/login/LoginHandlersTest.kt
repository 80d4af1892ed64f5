/*
 * Checks two HttpExceptionHandler setups directly, mapping exceptions to the DialogResources of an
 * error dialog without any UI. http builds an HttpException with a status and, only when a code is
 * given, an ErrorResponse for that code. The two expected resource pairs are kept as fields for
 * comparison.
 */
package cz.fensarix.app.ui.login

import cz.fensarix.app.R
import cz.fensarix.app.data.model.response.ErrorResponse
import cz.fensarix.app.tools.HttpException
import cz.fensarix.app.tools.HttpExceptionHandler
import cz.fensarix.app.tools.HttpExceptionHandler.DialogResources
import org.junit.Assert.assertEquals
import org.junit.Test

/** The branches of the login and forgotten-card handlers that the replacement server never answers with. */
class LoginHandlersTest {
    private fun http(status: Int, code: Int? = null) = HttpException(status, code?.let(::ErrorResponse))
    private val unknown = DialogResources(R.string.api_error_unknown_title, R.string.api_error_unknown_message)
    private val cardNotFound = DialogResources(R.string.api_error_card_no_not_found_title, R.string.api_error_card_no_not_found_message)

    @Test
    fun loginFailsOnABareRefusalAndFallsBackOtherwise() {
        val login = HttpExceptionHandler.forLogin()
        // For login, a 400 without an error body gives the plain login-failed message, while a 404
        // with a code and a non-HTTP exception both fall through to the unknown dialog.
        assertEquals(DialogResources(R.string.login_failed), login.process(http(400)))
        assertEquals(unknown, login.process(http(404, 9)))
        assertEquals(unknown, login.process(IllegalArgumentException()))
    }

    @Test
    fun forgottenCardTakesAnyRefusalAsCardNotFound() {
        val forgotten = HttpExceptionHandler.forForgotten()
        // For the forgotten-card handler a 400 with code 4 gives card-not-found, while a 404 with
        // code 1 gives the unknown dialog.
        assertEquals(cardNotFound, forgotten.process(http(400, 4)))
        assertEquals(unknown, forgotten.process(http(404, 1)))
    }
}
