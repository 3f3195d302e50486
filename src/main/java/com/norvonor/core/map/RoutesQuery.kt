/*
 * Parameters for a route listing; every field has a default, so RoutesQuery() is valid.
 */
package com.norvonor.core.map

import com.norvonor.core.map.model.GeoPoint

data class RoutesQuery(
    val viewerUserId: String? = null,
    val location: GeoPoint? = null,
    val sort: RouteSort = if (location == null) RouteSort.RECENT else RouteSort.PROXIMITY,
    val distanceFilter: RouteDistanceFilter = RouteDistanceFilter.ALL,
    val maxProximityMeters: Double? = null,
    val limit: Int = Int.MAX_VALUE
)
