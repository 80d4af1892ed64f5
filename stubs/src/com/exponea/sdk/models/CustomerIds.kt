// Stand-in for the Exponea SDK's `com.exponea.sdk.models.CustomerIds`: the ids a customer is known by.
package com.exponea.sdk.models

class CustomerIds {
    val ids = mutableMapOf<String, String?>()

    fun withId(key: String, value: String?): CustomerIds = apply { ids[key] = value }
}
