/*
 * Closed set of map interactions; because the interface is sealed, a when over MapEvent must cover
 * all four cases or add else.
 */
package com.norvonor.core.map

import com.norvonor.core.map.model.GeoPoint

sealed interface MapEvent {

    data class MarkerClicked(val markerId: String) : MapEvent
    data class MarkersClicked(val markerIds: List<String>) : MapEvent

    data class MapClicked(val point: GeoPoint) : MapEvent

    data class CameraMoved(
        val center: GeoPoint,
        val zoom: Double,
    ) : MapEvent
}
