/*
 * Lists, as one sealed type, every user action the map screen can emit: search, location, category
 * filters, marker picking, route preferences, address choice and pin confirmation. A `when` over
 * it can therefore be exhaustive.
 */
package com.norvonor.feature.map.screen

import com.norvonor.core.map.geocoding.GeocodingCandidate
import com.norvonor.core.map.model.GeoPoint
import com.norvonor.core.map.model.PoiCategory

sealed interface MapUiEvent {
    data class SetSearchQuery(val query: String) : MapUiEvent
    data object ClearSearch : MapUiEvent

    /**
     * The point is nullable and comes with a separate denied flag, so a handler reads the outcome
     * from both fields together.
     */
    data class MyLocationResolved(val point: GeoPoint?, val denied: Boolean) : MapUiEvent

    data class ToggleCategory(val category: PoiCategory) : MapUiEvent

    data class PickMarker(val markerId: String) : MapUiEvent
    data object DismissMarkerPicker : MapUiEvent

    data object ToggleRouteConfig : MapUiEvent
    data class SetSafetyBias(val value: Float) : MapUiEvent
    data class SetHillBias(val value: Float) : MapUiEvent
    data object ToggleDismount : MapUiEvent
    data object ToggleContraflow : MapUiEvent
    data object CommitRoutePrefs : MapUiEvent
    data object ClearSelection : MapUiEvent
    data object StartRide : MapUiEvent

    data class SelectAddress(val candidate: GeocodingCandidate) : MapUiEvent

    data object ConfirmPendingPin : MapUiEvent
    data object CancelPendingPin : MapUiEvent
}
