/*
 * Serializable response model carrying one nullable promos count; a JSON null decodes to null.
 */
package cz.fensarix.app.data.model.response

import kotlinx.serialization.Serializable

@Serializable
data class MetadataResponse(
    val promosCount: Int?,
)
