package com.norvonor.core.location

import com.norvonor.core.map.model.GeoPoint
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Test/preview double for [LocationProvider]. Emits a fixed coordinate
 * so the map can be exercised without a real platform location source.
 */
class FakeLocationProvider(
    private val fixed: GeoPoint = GeoPoint(latitude = -19.9245, longitude = -43.9352),
) : LocationProvider {

    override suspend fun getCurrentLocation(): GeoPoint = fixed

    /**
     * Emits the fixed point once and then completes; collectors never see further updates.
     */
    override fun observeLocation(): Flow<GeoPoint> = flowOf(fixed)
}
