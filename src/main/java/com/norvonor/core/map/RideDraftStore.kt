/*
 * In-memory draft of a ride: selected markers, route polyline, planned route and route profile.
 * The fields have private setters, so only set and clear can change them, and each call writes all
 * four.
 */
package com.norvonor.core.map

import com.norvonor.core.map.model.MapMarker
import com.norvonor.core.map.model.RoutePolyline
import com.norvonor.core.map.routing.PlannedRoute
import com.norvonor.core.map.routing.RouteProfile

class RideDraftStore {

    var selectedMarkers: List<MapMarker> = emptyList()
        private set

    var route: RoutePolyline? = null
        private set

    /** Método de montagem da rota escolhido em “Planejar Ciclo”. */
    var routeProfile: RouteProfile? = null
        private set

    /** Snapshot completo do plano. */
    var plannedRoute: PlannedRoute? = null
        private set

    /**
     * Replaces all four fields in one call; leaving out plannedRoute or routeProfile resets that
     * field to null instead of keeping its earlier value.
     */
    fun set(
        markers: List<MapMarker>,
        route: RoutePolyline?,
        plannedRoute: PlannedRoute? = null,
        routeProfile: RouteProfile? = null,
    ) {
        this.selectedMarkers = markers
        this.route = route
        this.plannedRoute = plannedRoute
        this.routeProfile = routeProfile
    }

    fun clear() {
        selectedMarkers = emptyList()
        route = null
        plannedRoute = null
        routeProfile = null
    }
}
