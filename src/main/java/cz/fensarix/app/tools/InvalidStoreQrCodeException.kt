package cz.fensarix.app.tools

/**
 * Has no message or fields; only its type identifies the failure.
 */
class InvalidStoreQrCodeException : Exception()
