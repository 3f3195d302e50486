/*
 * Implements PoiRepository with demo markers taken from PoiFixtures, returned after a simulated
 * 300 ms delay.
 */
package com.norvonor.feature.map.data

import com.norvonor.core.map.model.MapMarker
import kotlinx.coroutines.delay

/** Dados de demonstração. */
class FakePoiRepository : PoiRepository {
    override suspend fun loadPois(): List<MapMarker> {
        // Pequena latência simulada.
        delay(300)
        return PoiFixtures.all
    }
}
