/*
 * Five origins a RoutePoint can record; MANUAL is its default.
 */
package com.norvonor.core.map.routing

import kotlinx.serialization.Serializable

@Serializable
enum class RoutePointSource {
    MANUAL,
    POI,
    GEOCODED,
    GPS,
    IMPORTED,
}
