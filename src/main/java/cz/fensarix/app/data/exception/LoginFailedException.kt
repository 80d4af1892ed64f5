/*
 * Login failure exception that always carries a message and a non-null cause.
 */
package cz.fensarix.app.data.exception

data class LoginFailedException(
    override val message: String,
    override val cause: Throwable
) : Exception(message, cause)
