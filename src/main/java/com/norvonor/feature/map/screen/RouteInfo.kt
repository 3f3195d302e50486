/*
 * Immutable route summary; elevations and reverseMeters default to empty and zero, so callers may
 * omit them.
 */
package com.norvonor.feature.map.screen

data class RouteInfo(
    val distanceMeters: Double,
    val elevationGainMeters: Int,
    val safeShare: Double,
    val classKm: Map<String, Double>,
    val elevations: List<Int> = emptyList(),
    val reverseMeters: Double = 0.0,
)
