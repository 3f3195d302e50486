/*
 * Pairs a requested point with its snapped point, a distance in meters and a snap quality,
 * serializable via kotlinx.serialization.
 */
package com.norvonor.core.map.routing

import com.norvonor.core.map.model.GeoPoint
import kotlinx.serialization.Serializable

@Serializable
public data class RouteConnector(
    val requested: GeoPoint,
    val snapped: GeoPoint,
    val distanceMeters: Double,
    val quality: SnapQuality,
)
