/*
 * Events the routes list view model reacts to: setup with the viewer's id, sort and
 * distance-filter choices, a location lookup outcome, and opening one route by id.
 */
package com.norvonor.feature.routes.list

import com.norvonor.core.location.MyLocationResult
import com.norvonor.core.map.RouteDistanceFilter
import com.norvonor.core.map.RouteSort

/** User and location inputs handled by the routes list. */
internal sealed interface RoutesEvent {
    data class Initialize(val localUserId: String) : RoutesEvent
    data class SetSort(val sort: RouteSort) : RoutesEvent
    data class SetDistanceFilter(val filter: RouteDistanceFilter) : RoutesEvent
    data class LocationResolved(val result: MyLocationResult) : RoutesEvent

    data class Open(val id: String) : RoutesEvent
}
