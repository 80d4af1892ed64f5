// Stand-in for the Exponea SDK's `com.exponea.sdk.Exponea` (a marketing service that no registry
// serves): keeps in memory what the app tells it, sends nothing anywhere.
package com.exponea.sdk

import android.app.NotificationManager
import android.content.Context
import com.exponea.sdk.models.CustomerIds
import com.exponea.sdk.models.PropertiesList

object Exponea {
    /** Data key and value that mark a push message as one of this service's own. */
    const val PUSH_SOURCE_KEY = "source"
    const val PUSH_SOURCE = "xnpe_platform"

    var customerIds: CustomerIds? = null
        private set
    var customerProperties: Map<String, Any?> = emptyMap()
        private set
    var pushToken: String? = null
        private set
    val trackedEvents = mutableListOf<Pair<String?, Map<String, Any?>>>()
    val receivedMessages = mutableListOf<Map<String, String>>()

    fun anonymize() {
        customerIds = null
        customerProperties = emptyMap()
    }

    fun identifyCustomer(customerIds: CustomerIds, properties: PropertiesList) {
        this.customerIds = customerIds
        customerProperties = properties.properties
    }

    fun handleNewToken(context: Context, token: String) {
        pushToken = token
    }

    fun trackEvent(properties: PropertiesList, timestamp: Double? = null, eventType: String?) {
        trackedEvents += eventType to properties.properties
    }

    /** Returns whether the message was this service's own; only those are kept. */
    fun handleRemoteMessage(
        applicationContext: Context,
        messageData: Map<String, String>?,
        manager: NotificationManager,
        showNotification: Boolean = true,
    ): Boolean {
        if (messageData?.get(PUSH_SOURCE_KEY) != PUSH_SOURCE) return false
        receivedMessages += messageData
        return true
    }
}
