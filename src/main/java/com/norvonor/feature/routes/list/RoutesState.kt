/*
 * Immutable snapshot of the routes screen, holding the loaded routes, the chosen sort and distance
 * filter, and the last resolved location with a denial flag.
 */
package com.norvonor.feature.routes.list

import com.norvonor.core.map.RouteDistanceFilter
import com.norvonor.core.map.RouteSort
import com.norvonor.core.map.SavedRoute
import com.norvonor.core.map.model.GeoPoint

/** Routes list + repository-backed active ordering and local-distance filtering. */
internal data class RoutesState(
    val isLoading: Boolean = true,
    val routes: List<SavedRoute> = emptyList(),
    val sort: RouteSort = RouteSort.RECENT,
    val distanceFilter: RouteDistanceFilter = RouteDistanceFilter.ALL,
    val location: GeoPoint? = null,
    val locationDenied: Boolean = false,
) {
    /**
     * Always false while loading, so the empty view shows only after a finished load returns no
     * routes.
     */
    val isEmpty: Boolean get() = !isLoading && routes.isEmpty()
}
