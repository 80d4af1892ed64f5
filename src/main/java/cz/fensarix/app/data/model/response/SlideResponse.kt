/*
 * Holds one slide's images, detail text, store-button flag and optional destination, serializable
 * as JSON and passable as a Parcelable.
 */
package cz.fensarix.app.data.model.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so input lacking a field still decodes; destination stays null
 * when absent.
 */
@Parcelize
@Serializable
data class SlideResponse(
    val slideId: Int = 0,
    val imageSrc: String = "",
    val imageDetailSrc: String = "",
    val detailTitle: String = "",
    val detailContent: String = "",
    val showDetailStoreBtn: Boolean = false,
    val destination: DestinationResponse? = null,
) : Parcelable
