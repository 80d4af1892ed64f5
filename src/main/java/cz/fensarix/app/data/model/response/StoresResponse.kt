/*
 * Serializable grouping of stores under one city; absent JSON fields decode as empty.
 */
package cz.fensarix.app.data.model.response

import kotlinx.serialization.Serializable

@Serializable
data class StoresResponse(
    var city: String = "",
    var stores: List<StoreResponse> = emptyList(),
)
