/*
 * Lets a SlideResponse travel as a navigation argument. Bundles store it as a Parcelable, and
 * route strings carry it as Base64-encoded JSON.
 */
package cz.fensarix.app.tools

import android.os.Build
import android.os.Bundle
import androidx.navigation.NavType
import cz.fensarix.app.data.model.response.SlideResponse
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class SlideParamType: NavType<SlideResponse>(false) {
    override fun get(bundle: Bundle, key: String): SlideResponse? {
        // The typed getParcelable overload exists only from API 33, so older versions use the
        // untyped call.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            bundle.getParcelable(key, SlideResponse::class.java)
        else
            bundle.getParcelable(key)
    }

    override fun parseValue(value: String): SlideResponse {
        return Json.decodeFromString(value.decode())
    }

    override fun put(bundle: Bundle, key: String, value: SlideResponse) {
        bundle.putParcelable(key, value)
    }
}
