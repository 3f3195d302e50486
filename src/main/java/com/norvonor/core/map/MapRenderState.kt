/*
 * Immutable snapshot of what the map draws: markers, an optional route, the viewport, an optional
 * user location and a camera request counter.
 */
package com.norvonor.core.map

import com.norvonor.core.map.model.GeoPoint
import com.norvonor.core.map.model.MapMarker
import com.norvonor.core.map.model.MapViewport
import com.norvonor.core.map.model.RoutePolyline

data class MapRenderState(

    val markers: List<MapMarker> = emptyList(),

    val route: RoutePolyline? = null,

    val viewport: MapViewport = DEFAULT_VIEWPORT,

    val userLocation: GeoPoint? = null,

    /**
     * Contador de pedidos explícitos para posicionar a câmera do mapa.
     */
    val cameraSeq: Int = 0,
) {
    companion object {
        /**
         * Shared starting viewport for every state built without an explicit viewport, including
         * the all-defaults MapRenderState().
         */
        val DEFAULT_VIEWPORT = MapViewport(
            center = GeoPoint(-19.9245, -43.9352), // Belo Horizonte, MG
            zoom = 13.5,
        )
    }
}
