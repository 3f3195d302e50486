/*
 * Keeps recent search results in memory under a key built from the normalized query and the
 * options, and evicts the least recently used entries once there are more than maxEntries.
 */
package com.norvonor.core.map.geocoding

import kotlin.math.roundToInt

/** LRU simples por sessão. */
class GeocodingSessionCache(private val maxEntries: Int = 40) {

    /**
     * Insertion order doubles as recency order, so the first key is the least recently used.
     */
    private val entries = LinkedHashMap<String, List<GeocodingCandidate>>()

    fun get(query: String, options: GeocodingSearchOptions): List<GeocodingCandidate>? {
        val key = key(query, options)
        // A hit is removed and reinserted, which moves it to the end as most recent.
        return entries.remove(key)?.also { entries[key] = it }
    }

    fun put(query: String, options: GeocodingSearchOptions, candidates: List<GeocodingCandidate>) {
        val key = key(query, options)
        entries.remove(key)
        entries[key] = candidates
        while (entries.size > maxEntries) {
            val oldest = entries.keys.firstOrNull() ?: break
            entries.remove(oldest)
        }
    }

    private fun key(query: String, options: GeocodingSearchOptions): String {
        val normalized = query.trim().lowercase()
        // Coordinates round to hundredths of a degree, so -23.5505 becomes -2355 and nearby points
        // share a key.
        val lat = options.proximityLatitude?.let { (it * 100).roundToInt() } ?: 0
        val lon = options.proximityLongitude?.let { (it * 100).roundToInt() } ?: 0
        return "$normalized|${options.country.orEmpty()}|${options.language}|${options.limit}|$lat,$lon"
    }
}
