/*
 * Decodes one geocoding result and turns it into a GeocodingCandidate, or null when the
 * coordinates are missing or out of range or no label exists. City, state and country come from
 * context entries matched by id prefix.
 */
package com.norvonor.core.map.geocoding

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class MtFeature(
    val id: String? = null,
    val text: String? = null,
    @SerialName("place_name") val placeName: String? = null,
    val center: List<Double> = emptyList(),
    val relevance: Double? = null,
    val context: List<MtContext> = emptyList(),
) {
    fun toCandidate(): GeocodingCandidate? {
        // center is [lon, lat]
        if (center.size < 2) return null
        val lon = center[0]
        val lat = center[1]
        if (lat.isNaN() || lon.isNaN()) return null
        if (lat !in -90.0..90.0 || lon !in -180.0..180.0) return null
        val fullLabel = placeName ?: text ?: return null
        // For example, "Paris, Île-de-France, France" gives the name "Paris", while a label
        // starting with a comma falls back to the trimmed text.
        val primary = fullLabel.trim().substringBefore(",").trim().ifBlank { null }
            ?: text?.trim()
        return GeocodingCandidate(
            id = id,
            label = fullLabel.trim(),
            latitude = lat,
            longitude = lon,
            name = primary,
            city = contextText("municipality", "place", "locality", "municipal_district"),
            state = contextText("region", "subregion"),
            country = contextText("country"),
            provider = MapTilerGeocodingRepository.PROVIDER,
            confidence = relevance,
        )
    }

    private fun contextText(vararg prefixes: String): String? {
        for (prefix in prefixes) {
            // Prefixes are tried in the given order, and a matching entry with blank text falls
            // through to the next prefix.
            val ctx = context.firstOrNull { it.id?.startsWith(prefix) == true } ?: continue
            val text = ctx.text
            if (!text.isNullOrBlank()) return text
        }
        return null
    }
}
