/*
 * Logs analytics events to Firebase and mirrors most of them to Exponea. Each parameter becomes a
 * string extra in a Bundle for Firebase. Any event whose name is not one of the six registration
 * source names is also sent to Exponea as page_visit, with location set to the event name. Calls
 * without a Context use the application Context held by FirebaseEvent.
 */
package cz.fensarix.app.tools

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.google.firebase.analytics.FirebaseAnalytics

private val registrationSource = listOf(
    FirebaseEvent.registrationSourceNewsletter,
    FirebaseEvent.registrationSourceSocials,
    FirebaseEvent.registrationSourceRecommendation,
    FirebaseEvent.registrationSourceExternalMarketing,
    FirebaseEvent.registrationSourceOther,
    FirebaseEvent.registrationSourceInStore
)

fun setFirebaseUserProperty(key: String, value: String?) {
    FirebaseAnalytics.getInstance(FirebaseEvent.appContext).setUserProperty(key, value)
}

fun logEvent(eventName: String, params: Map<String, String> = emptyMap()) {
    logEvent(FirebaseEvent.appContext, eventName, params)
}

fun logEvent(context: Context, eventName: String, params: Map<String, String> = emptyMap()) {
    val bundle = Bundle().apply {
        params.forEach { (key, value) -> putString(key, value) }
    }
    Log.d("FirebaseEventos", eventName)
    FirebaseAnalytics.getInstance(context.applicationContext).logEvent(eventName, bundle)
    // For example, screen_home reaches both services, while registration_source_other reaches
    // Firebase only.
    if (eventName.isPageVisit()) {
        trackExponeaEvent(
            eventName = "page_visit",
            params = params.toMutableMap().apply { this["location"] = eventName }
        )
        Log.d("EventTrack", eventName)
    }
}

/**
 * Every event except the registration source ones counts as a page visit.
 */
private fun String.isPageVisit() = registrationSource.find { it == this } == null
