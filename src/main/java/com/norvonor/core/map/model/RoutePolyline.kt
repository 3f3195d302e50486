/*
 * Wraps an ordered list of GeoPoint values as one route line.
 */
package com.norvonor.core.map.model

data class RoutePolyline(
    val points: List<GeoPoint>,
)
