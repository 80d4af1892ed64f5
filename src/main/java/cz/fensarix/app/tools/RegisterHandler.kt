/*
 * Turns a failed registration request into dialog text, adding a card-exists message on top of the
 * shared handling.
 */
package cz.fensarix.app.tools

import cz.fensarix.app.R

class RegisterHandler : HttpExceptionHandler {
    override fun process(exception: Exception): HttpExceptionHandler.DialogResources {
        if (exception is HttpException && exception.code == 400 && exception.errorBody != null) {
            // Only error code 2 inside a 400 body gets this dialog; every other failure falls
            // through to the default.
            if (exception.errorBody?.code == 2)
                return HttpExceptionHandler.DialogResources(
                    R.string.api_error_card_exists_title,
                    R.string.api_error_card_exists_message
                )
        }
        return super.process(exception)
    }
}
