/*
 * Holds an HTTP status code, an optional parsed error body, a message and the request URL.
 */
package cz.fensarix.app.tools

import cz.fensarix.app.data.model.response.ErrorResponse

data class HttpException(
    val code: Int,
    val errorBody: ErrorResponse? = null,
    val errorMessage: String? = null,
    val url: String? = null
) : Exception()
