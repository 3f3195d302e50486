/*
 * Keeps map drawing state in one StateFlow that each setter replaces with a modified copy, so
 * collectors always see a whole snapshot. Map events pass through a separate shared flow;
 * camera-move events also rewrite the viewport before they go out. There is no order of calls to
 * follow, and any call can come first.
 */
package com.norvonor.core.map

import com.norvonor.core.map.model.GeoPoint
import com.norvonor.core.map.model.MapMarker
import com.norvonor.core.map.model.MapViewport
import com.norvonor.core.map.model.RoutePolyline
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** In-memory [MapController]. */
class FakeMapController(initial: MapRenderState = MapRenderState()) : MapController {

    private val _renderState = MutableStateFlow(initial)
    override val renderState: StateFlow<MapRenderState> = _renderState.asStateFlow()

    /**
     * With no replay, events are delivered only to collectors already subscribed. Up to 16 may
     * queue for slow collectors before tryEmit starts returning false and the event is lost.
     */
    private val events = MutableSharedFlow<MapEvent>(extraBufferCapacity = 16)

    override fun setMarkers(markers: List<MapMarker>) {
        _renderState.value = _renderState.value.copy(markers = markers)
    }

    override fun setRoute(route: RoutePolyline?) {
        _renderState.value = _renderState.value.copy(route = route)
    }

    override fun setUserLocation(location: GeoPoint?) {
        _renderState.value = _renderState.value.copy(userLocation = location)
    }

    override fun moveCamera(target: GeoPoint, zoom: Double) {
        // cameraSeq goes up by one on every call, so two moves to the same target and zoom still
        // give distinct states.
        _renderState.value = _renderState.value.copy(
            viewport = MapViewport(target, zoom),
            cameraSeq = _renderState.value.cameraSeq + 1,
        )
    }

    override fun observeEvents(): Flow<MapEvent> = events

    /** Updates the viewport on camera moves and forwards the event to observers. */
    override fun emitEvent(event: MapEvent) {
        // A reported camera move updates the viewport but leaves cameraSeq alone. That separates
        // moves from the map from moves asked for through moveCamera.
        if (event is MapEvent.CameraMoved) {
            _renderState.value = _renderState.value.copy(viewport = MapViewport(event.center, event.zoom))
        }
        events.tryEmit(event)
    }
}
