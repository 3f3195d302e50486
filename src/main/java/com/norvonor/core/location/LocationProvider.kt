package com.norvonor.core.location

import com.norvonor.core.map.model.GeoPoint
import kotlinx.coroutines.flow.Flow

/**
 * Abstracts access to the platform location sources; tests use
 * [FakeLocationProvider].
 */
interface LocationProvider {
    /** Returns the current location. */
    suspend fun getCurrentLocation(): GeoPoint

    /** Emits location updates as they become available. */
    fun observeLocation(): Flow<GeoPoint>
}
