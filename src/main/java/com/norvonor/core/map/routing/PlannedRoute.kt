/*
 * Holds one planned route as an immutable, kotlinx-serializable value: path geometry and
 * elevations, requested and snapped waypoints, connectors, distance and climb totals, kilometres
 * per class key, version strings, warnings and compute time.
 */
package com.norvonor.core.map.routing

import com.norvonor.core.map.model.GeoPoint
import kotlinx.serialization.Serializable

/**
 * The constructor takes every value as given, with no cross-checks between lists or totals; engine
 * and tier fall back to their fixed default strings when serialized input omits them.
 */
@Serializable
data class PlannedRoute(
    val geometry: List<GeoPoint>,
    val elevations: List<Int>,
    val requestedPoints: List<GeoPoint>,
    val snappedPoints: List<GeoPoint>,
    val connectors: List<RouteConnector>,
    val distanceMeters: Double,
    val elevationGainMeters: Int,
    val classKm: Map<String, Double>,
    val safeShareMeters: Double,
    val reverseMeters: Double,
    val graphVersion: String,
    val policyVersion: String,
    val profileVersion: String,
    val warnings: List<RouteWarning>,
    val computeTimeMillis: Long,
    val engine: String = "ciclo-graph",
    val tier: String = "local",
) {
    /** Ratio of [safeShareMeters] to [distanceMeters]; 0 when the distance is not positive. */
    val safeShare: Double
        get() = if (distanceMeters <= 0.0) 0.0 else safeShareMeters / distanceMeters
}
