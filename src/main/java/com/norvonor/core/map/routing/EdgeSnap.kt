package com.norvonor.core.map.routing

import com.norvonor.core.map.model.GeoPoint

/** Result of snapping a GeoPoint onto an edge. */
data class EdgeSnap(
    val edge: Int,
    val snapped: GeoPoint,
    val distanceMeters: Double,
    val fractionAlong: Double,
)
