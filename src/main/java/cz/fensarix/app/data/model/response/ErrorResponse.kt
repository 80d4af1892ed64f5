/*
 * Models an error response that carries only a numeric code.
 */
package cz.fensarix.app.data.model.response

import kotlinx.serialization.Serializable

/**
 * The code has no default, so decoding fails when the key is absent.
 */
@Serializable
data class ErrorResponse(val code: Int)
