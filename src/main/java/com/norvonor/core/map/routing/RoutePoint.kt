/*
 * Holds one serializable route point: a GeoPoint, how it was obtained, and an optional accuracy in
 * meters.
 */
package com.norvonor.core.map.routing

import com.norvonor.core.map.model.GeoPoint
import kotlinx.serialization.Serializable

@Serializable
data class RoutePoint(
    val position: GeoPoint,
    val source: RoutePointSource = RoutePointSource.MANUAL,
    val horizontalAccuracyMeters: Double? = null,
)
