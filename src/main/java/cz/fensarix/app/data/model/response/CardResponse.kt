/*
 * Models a response that carries a single card string.
 */
package cz.fensarix.app.data.model.response

import kotlinx.serialization.Serializable

/**
 * A missing card key decodes to an empty string instead of failing.
 */
@Serializable
data class CardResponse(val card: String = "")
