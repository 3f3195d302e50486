/*
 * Holds a computed route's polyline, elevations, distance and climb figures, and derives safeShare
 * as safeShareMeters divided by distanceMeters.
 */
package com.norvonor.core.map.routing

import com.norvonor.core.map.model.GeoPoint

data class RouteResult(
    val polyline: List<GeoPoint>,
    val elevations: List<Int>,
    val distanceMeters: Double,
    val elevationGainMeters: Int,
    val classKm: Map<String, Double>,
    val safeShareMeters: Double,

    /** Metros del track recorridos en sentido contrario; 0 por defecto. */
    val reverseMeters: Double = 0.0,
) {
    /**
     * A distance of zero or less gives 0.0 instead of dividing; for example, 300 safe metres of
     * 1200 gives 0.25.
     */
    val safeShare: Double get() = if (distanceMeters <= 0) 0.0 else safeShareMeters / distanceMeters
}
