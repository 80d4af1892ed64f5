package cz.fensarix.app.tools

import cz.fensarix.app.R

class LoginHandler : HttpExceptionHandler {

    /**
     * A 400 shows the login-failed message; everything else gets the default dialog.
     */
    override fun process(exception: Exception): HttpExceptionHandler.DialogResources = if (exception is HttpException && exception.code == 400){
        HttpExceptionHandler.DialogResources(R.string.login_failed)
    } else {
        super.process(exception)
    }
}
