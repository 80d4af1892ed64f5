/*
 * Models a response that holds a button title and a deep link, which can be decoded from JSON and
 * passed between Android components as a Parcelable.
 */
package cz.fensarix.app.data.model.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Both fields default to empty, so absent keys still decode.
 */
@Serializable
@Parcelize
data class DestinationResponse(
    val btnTitle: String = "",
    val deepLink: String = ""
) : Parcelable
