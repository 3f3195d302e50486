/*
 * Declares what a map component exposes: a StateFlow of MapRenderState, setters for markers,
 * route, user location and camera, and an emitEvent/observeEvents pair for MapEvent values.
 */
package com.norvonor.core.map

import com.norvonor.core.map.model.GeoPoint
import com.norvonor.core.map.model.MapMarker
import com.norvonor.core.map.model.RoutePolyline
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface MapController {

    val renderState: StateFlow<MapRenderState>

    fun setMarkers(markers: List<MapMarker>)

    fun setRoute(route: RoutePolyline?)

    fun setUserLocation(location: GeoPoint?)

    fun moveCamera(target: GeoPoint, zoom: Double)

    fun observeEvents(): Flow<MapEvent>

    fun emitEvent(event: MapEvent)
}
