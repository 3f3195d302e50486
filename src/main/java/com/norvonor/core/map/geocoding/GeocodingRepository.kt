/*
 * Contract for address search and reverse geocoding. Both suspend and report failure through
 * Result, and a reverse lookup may succeed with a null candidate.
 */
package com.norvonor.core.map.geocoding

interface GeocodingRepository {

    suspend fun searchAddress(
        query: String,
        options: GeocodingSearchOptions = GeocodingSearchOptions(),
    ): Result<List<GeocodingCandidate>>

    suspend fun reverseGeocode(
        latitude: Double,
        longitude: Double,
        options: GeocodingSearchOptions = GeocodingSearchOptions(),
    ): Result<GeocodingCandidate?>
}
