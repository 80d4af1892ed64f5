/*
 * Maps forgotten-password HTTP failures to dialog string resources and hands unmatched cases to
 * the interface's default process.
 */
package cz.fensarix.app.tools

import cz.fensarix.app.R

class ForgottenPasswordHandler : HttpExceptionHandler {
    override fun process(exception: Exception): HttpExceptionHandler.DialogResources {
        return if (exception is HttpException && exception.code == 404) {
            // For a 404, body code 7 means email not found and 9 means card number not found; a
            // null body or any other code uses the default.
            when(exception.errorBody?.code) {
                7 -> {
                    HttpExceptionHandler.DialogResources(
                        title = R.string.api_error_email_not_found_title,
                        message = R.string.api_error_email_not_found_message
                    )
                }
                9 -> {
                    HttpExceptionHandler.DialogResources(
                        title = R.string.api_error_card_no_not_found_title,
                        message = R.string.api_error_card_no_not_found_message
                    )                }
                else -> super.process(exception)
            }
        } else if (exception is HttpException && exception.code == 400) {
            // Every 400 gets the card-not-found dialog whatever its body, so the default 400
            // mapping is not used here.
            HttpExceptionHandler.DialogResources(
                title = R.string.api_error_card_no_not_found_title,
                message = R.string.api_error_card_no_not_found_message
            )
        } else super.process(exception)
    }
}
