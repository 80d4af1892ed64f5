// Stand-in for the Exponea SDK's `com.exponea.sdk.models.PropertiesList`: properties of a customer or event.
package com.exponea.sdk.models

class PropertiesList(val properties: Map<String, Any?>)
