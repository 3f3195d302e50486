/*
 * Holds the MapTiler API key, and a blank key counts as unconfigured.
 */
package com.norvonor.core.map.geocoding

data class MapTilerCredentials(
    val apiKey: String,
) {
    val isConfigured: Boolean
        get() = apiKey.isNotBlank()
}
