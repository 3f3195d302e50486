/*
 * Options for geocoding calls, defaulting to country "br", language "pt-BR" and five results.
 */
package com.norvonor.core.map.geocoding

data class GeocodingSearchOptions(
    val country: String? = "br",
    val proximityLatitude: Double? = null,
    val proximityLongitude: Double? = null,
    val limit: Int = 5,
    val language: String = "pt-BR",
) {
    /**
     * True only when both coordinates are set, since one alone is ignored.
     */
    val hasProximity: Boolean
        get() = proximityLatitude != null && proximityLongitude != null
}
