package com.norvonor.feature.map.screen

import com.norvonor.core.map.geocoding.GeocodingCandidate
import com.norvonor.core.map.model.GeoPoint
import com.norvonor.core.map.model.MapMarker
import com.norvonor.core.map.model.PoiCategory
import com.norvonor.core.map.routing.RouteUnavailableReason

/**
 * Starts loading, with every category except LOCAL listed as an enabled filter.
 */
data class MapState(
    val isLoading: Boolean = true,
    val filters: List<CategoryFilter> = PoiCategory.entries.filter { it != PoiCategory.LOCAL }.map { CategoryFilter(it, true) },
    val selected: List<MapMarker> = emptyList(),
    val showRouteConfig: Boolean = false,
    val isRecalculating: Boolean = false,
    val routeInfo: RouteInfo? = null,
    val routeError: RouteUnavailableReason? = null,
    val safetyBias: Float = 1.0f,
    val hillBias: Float = 1.0f,
    val allowContraflow: Boolean = false,
    val allowDismount: Boolean = false,
    // Address search box (forward geocoding — free text to a point on the map).
    val searchQuery: String = "",
    val addressResults: List<GeocodingCandidate> = emptyList(),
    val isSearching: Boolean = false,
    val searchError: String? = null,
    /** True when a search ran but the geocoder returned no matches. */
    val searchNoMatch: Boolean = false,
    val pendingPin: PendingPin? = null,
    /** Last known GPS position, used as an origin option. */
    val userLocation: GeoPoint? = null,
    /** When true, "my location" counts as an extra origin besides [selected]. */
    val useMyLocationAsOrigin: Boolean = false,
    /** Inline feedback for a failed position fix / permission denial. */
    val error: String? = null,
    /** Non-empty when tapping the map hit several overlapping markers. */
    val pickableMarkers: List<MapMarker> = emptyList(),
) {
    val selectedCount: Int get() = selected.size
    val hasSelection: Boolean get() = selected.isNotEmpty()

    /** Origin from current GPS counts toward the 2-point minimum. */
    private val originPoints: Int get() = if (useMyLocationAsOrigin && userLocation != null) 1 else 0
    // Needs two points in total, and GPS counts only when enabled and a fix exists. One marker
    // with my-location on and a known position gives 1 + 1 = 2, which is enough. The same with
    // userLocation null gives 1, which is not.
    val needsMorePoints: Boolean get() = selected.size + originPoints < 2
    // A previous routeInfo does not allow starting while a new route is still being computed.
    val canStartRide: Boolean get() = routeInfo != null && !isRecalculating
    val hasSearchDropdown: Boolean
        get() = isSearching || searchError != null || searchNoMatch || addressResults.isNotEmpty()
}
