/*
 * Sends a named Exponea event with the caller's parameters plus source set to mobile_app,
 * overwriting any source the caller passed.
 */
package cz.fensarix.app.tools

import com.exponea.sdk.Exponea
import com.exponea.sdk.models.PropertiesList

fun trackExponeaEvent(eventName: String, params: Map<String, String>) {
    val eventProperties = HashMap(params.toMutableMap().apply {
        this["source"] = "mobile_app"
    })
    Exponea.trackEvent(
        PropertiesList(eventProperties),
        eventType = eventName
    )
}
