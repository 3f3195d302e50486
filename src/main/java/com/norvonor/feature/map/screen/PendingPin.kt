package com.norvonor.feature.map.screen

import com.norvonor.core.map.geocoding.GeocodingCandidate
import com.norvonor.core.map.model.GeoPoint

/**
 * Holds a candidate pin awaiting the user's confirmation.
 */
data class PendingPin(
    val candidate: GeocodingCandidate,
    val latitude: Double,
    val longitude: Double,
    /**
     * True once the user has edited the pin themselves.
     */
    val editedByUser: Boolean = false,
) {
    /**
     * Built from latitude and longitude on each read, not from the candidate, so a moved pin
     * reports its own coordinates.
     */
    val position: GeoPoint get() = GeoPoint(latitude, longitude)
    val label: String get() = candidate.label
    val provider: String get() = candidate.provider
    val providerPlaceId: String? get() = candidate.id
}
