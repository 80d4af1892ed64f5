package cz.fensarix.app.tools

import cz.fensarix.app.R

class LoginHandler : HttpExceptionHandler {

    /**
     * A 400 shows the login-failed message, unless its body's code is 4 or 5 (card inactive or
     * invalid), which the default dialog names; everything else gets the default dialog.
     */
    override fun process(exception: Exception): HttpExceptionHandler.DialogResources = if (exception is HttpException && exception.code == 400 && exception.errorBody?.code !in listOf(4, 5)){
        HttpExceptionHandler.DialogResources(R.string.login_failed)
    } else {
        super.process(exception)
    }
}
