/*
 * Turns exceptions into a dialog title and an optional message resource ID. Implementers override
 * process and call super to get the default mapping. The companion builds handlers for individual
 * screens.
 */
package cz.fensarix.app.tools

import cz.fensarix.app.R
import cz.fensarix.app.data.model.response.ErrorResponse

interface HttpExceptionHandler {

    fun process(exception: Exception): DialogResources {
        // A 400 goes to handle400 only when it has a body. A 400 without a body falls through to
        // the isDami check and then to the generic unknown dialog.
        return if (exception is HttpException && exception.code == 400 && exception.errorBody != null) {
            handle400(exception.errorBody)
        } else {
            if (exception is HttpException && exception.isDami()) {
                return DialogResources(title = R.string.api_error_unknown_dami_title, message = R.string.api_error_unknown_dami_message)
            }
            DialogResources(title = R.string.api_error_unknown_title, message = R.string.api_error_unknown_message)
        }
    }

    private fun handle400(errorBody: ErrorResponse): DialogResources {
    // Body code 5 shows only a title, because message defaults to null. Code 4 adds a call-support
    // message. Any other code gives the generic unknown dialog.
    return when(errorBody.code) {
        5 -> {
            DialogResources(title = R.string.api_error_card_invalid)
        }
        4 -> {
            DialogResources(
                title = R.string.api_error_card_inactive,
                message = R.string.api_error_add_valid_card_call_support
            )
        }
        else -> DialogResources(
            title = R.string.api_error_unknown_title,
            message = R.string.api_error_unknown_message
        )
    }
    }

    /**
     * Both fields hold Android string resource IDs.
     */
    data class DialogResources(
        val title: Int,
        val message: Int? = null
    )

    companion object {
        // Handler that uses only the default processing
        operator fun invoke(): HttpExceptionHandler = object : HttpExceptionHandler {}

        fun forLogin() = LoginHandler()

        fun forRegister() = RegisterHandler()

        fun forForgotten() = ForgottenPasswordHandler()
    }
}
