package com.norvonor.feature.map.screen

import androidx.lifecycle.viewModelScope
import com.norvonor.core.common.mvi.StateViewModel
import com.norvonor.core.map.FakeMapController
import com.norvonor.core.map.MapController
import com.norvonor.core.map.MapEvent
import com.norvonor.core.map.RideDraftStore
import com.norvonor.core.map.geocoding.GEOCODING_MIN_QUERY_LENGTH
import com.norvonor.core.map.geocoding.GeocodingCandidate
import com.norvonor.core.map.geocoding.GeocodingException
import com.norvonor.core.map.geocoding.GeocodingRepository
import com.norvonor.core.map.geocoding.GeocodingSearchOptions
import com.norvonor.core.map.model.GeoMath
import com.norvonor.core.map.model.GeoPoint
import com.norvonor.core.map.model.MapMarker
import com.norvonor.core.map.model.PoiCategory
import com.norvonor.core.map.model.RoutePolyline
import com.norvonor.core.map.routing.PlannedRoute
import com.norvonor.core.map.routing.RouteOutcome
import com.norvonor.core.map.routing.RoutePlanner
import com.norvonor.core.map.routing.RoutePoint
import com.norvonor.core.map.routing.RoutePointSource
import com.norvonor.core.map.routing.RouteProfile
import com.norvonor.core.map.routing.RouteRequest
import com.norvonor.feature.map.data.PoiRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Map screen: POI filters, user-added markers, address search and route planning. The selected
 * markers and the planned route are handed over through [RideDraftStore] when a ride starts.
 */
class MapViewModel(
    private val repository: PoiRepository,
    private val rideDraft: RideDraftStore,
    private val planner: RoutePlanner,
    private val geocoding: GeocodingRepository,
) : StateViewModel<MapState, MapUiEvent, MapUiEffect>(MapState()) {

    val controller: MapController = FakeMapController()

    private var allMarkers: List<MapMarker> = emptyList()
    private val customMarkers = mutableListOf<MapMarker>()
    private val selectedIds = mutableSetOf<String>()
    private val geocodedPoints = LinkedHashMap<String, PendingPin>()
    private var customSeq = 0
    private var lastPlanned: PlannedRoute? = null
    private var routeJob: Job? = null
    private var searchJob: Job? = null
    private var lastSearched = ""
    // Marker of the searched location pending confirmation; rebuilt when the pin is moved on the map.
    private var pendingMarker: MapMarker? = null

    init {
        // Forward map interactions into the VM.
        viewModelScope.launch {
            controller.observeEvents().collect { ev ->
                when (ev) {
                    is MapEvent.MarkerClicked -> if (currentState.pendingPin == null) toggleSelection(ev.markerId)
                    is MapEvent.MarkersClicked -> if (currentState.pendingPin == null) onMarkersClicked(ev.markerIds)
                    is MapEvent.MapClicked -> repositionPendingPin(ev.point)
                    else -> {}
                }
            }
        }
        // Show the cached POIs first (if any), then replace them with the freshly loaded list.
        viewModelScope.launch {
            setState { copy(isLoading = true) }
            val cached = repository.cachedPois()
            // With a non-empty cache, markers and a route appear before the network load; the
            // second refresh then replaces them.
            if (cached.isNotEmpty()) {
                allMarkers = cached
                setState { copy(isLoading = false) }
                refresh()
            }
            allMarkers = repository.loadPois()
            setState { copy(isLoading = false) }
            refresh()
        }
    }

    override fun onEvent(event: MapUiEvent) {
        when (event) {
            MapUiEvent.ToggleRouteConfig -> setState { copy(showRouteConfig = !showRouteConfig) }
            is MapUiEvent.ToggleCategory -> {
                setState { copy(filters = filters.map { if (it.category == event.category) it.copy(selected = !it.selected) else it }) }
                refresh()
            }
            // This also discards every confirmed searched location, not just the selection.
            MapUiEvent.ClearSelection -> { selectedIds.clear(); customMarkers.clear(); refresh() }
            MapUiEvent.StartRide -> startRide()
            // Bias edits only update the state; CommitRoutePrefs recomputes the route. The contraflow and
            // dismount toggles recompute right away.
            is MapUiEvent.SetSafetyBias -> setState { copy(safetyBias = event.value) }
            is MapUiEvent.SetHillBias -> setState { copy(hillBias = event.value) }
            MapUiEvent.CommitRoutePrefs -> recomputeRoute()
            // State is updated before recomputeRoute, which reads the toggled value from
            // currentState.
            MapUiEvent.ToggleContraflow -> { setState { copy(allowContraflow = !allowContraflow) }; recomputeRoute() }
            MapUiEvent.ToggleDismount -> { setState { copy(allowDismount = !allowDismount) }; recomputeRoute() }
            is MapUiEvent.SetSearchQuery -> search(event.query)
            MapUiEvent.ClearSearch -> clearSearch()
            is MapUiEvent.SelectAddress -> selectAddress(event.candidate)
            MapUiEvent.ConfirmPendingPin -> confirmPendingPin()
            MapUiEvent.CancelPendingPin -> cancelPendingPin()
            is MapUiEvent.MyLocationResolved -> onMyLocationResolved(event.point, event.denied)
            is MapUiEvent.PickMarker -> { setState { copy(pickableMarkers = emptyList()) }; toggleSelection(event.markerId) }
            MapUiEvent.DismissMarkerPicker -> setState { copy(pickableMarkers = emptyList()) }
        }
    }

    /**
     * Maps the tapped ids back to known [MapMarker]s: a single hit toggles its selection directly;
     * several overlapping hits open a picker instead (PickMarker commits one, dismiss adds nothing).
     */
    fun onMarkersClicked(ids: List<String>) {
        // Only repository POIs are matched. Ids of custom or pending markers are dropped, and zero
        // matches does nothing.
        val markers = ids.mapNotNull { id -> allMarkers.firstOrNull { it.id == id } }
        when (markers.size) {
            0 -> {}
            1 -> toggleSelection(markers.first().id)
            else -> setState { copy(pickableMarkers = markers) }
        }
    }

    /**
     * Result of the location request: a fix becomes the route origin and centers the camera; without
     * one, an error message tells whether the permission was denied or the location is unavailable.
     */
    private fun onMyLocationResolved(point: GeoPoint?, denied: Boolean) {
        // With no fix, useMyLocationAsOrigin and any earlier userLocation are left as they were.
        if (point == null) {
            setState {
                copy(
                    error = if (denied) "Permissão de localização negada." else "Não foi possível obter sua localização agora.",
                )
            }
            return
        }
        // The fix is the start of the route: clear the drawn route and fly to it. No marker is added for it.
        setState {
            copy(
                error = null,
                useMyLocationAsOrigin = true,
                userLocation = point,
            )
        }
        controller.setUserLocation(point)
        // The drawn route is dropped first; recomputeRoute draws a new one only when there are at
        // least two points.
        controller.setRoute(null)
        controller.moveCamera(point, 16.0)
        recomputeRoute()
    }

    private fun search(query: String) {
        setState { copy(searchQuery = query) }
        searchJob?.cancel()
        val q = query.trim()
        // Queries shorter than three characters are never sent; results are cleared and
        // lastSearched is reset so the next long query is not deduped.
        if (q.length < GEOCODING_MIN_QUERY_LENGTH) {
            lastSearched = ""
            setState { copy(addressResults = emptyList(), isSearching = false, searchError = null, searchNoMatch = false) }
            return
        }
        // A repeated query is skipped only while its results are still shown; after an empty or
        // failed result the same text is sent again. A search cancelled above no longer spins.
        if (q == lastSearched && currentState.addressResults.isNotEmpty()) {
            setState { copy(isSearching = false) }
            return
        }
        // Debounce: only the last query of a typing burst is sent; lastSearched dedupes a repeated query.
        searchJob = viewModelScope.launch {
            // Cancelling searchJob during this delay drops the query before any request or state
            // change.
            delay(DEBOUNCE_MILLIS)
            setState { copy(isSearching = true, searchError = null, searchNoMatch = false) }
            // The bias is read after the debounce, so it reflects the camera at send time.
            val bias = controller.renderState.value.viewport.center
            // Bias results toward the map's current center.
            val results = geocoding.searchAddress(
                q,
                GeocodingSearchOptions(proximityLatitude = bias.latitude, proximityLongitude = bias.longitude),
            )
            // lastSearched is set only on success, so a failed query can be retried with the same
            // text.
            results.fold(
                onSuccess = { found ->
                    lastSearched = q
                    setState { copy(isSearching = false, addressResults = found, searchNoMatch = found.isEmpty(), searchError = null) }
                },
                onFailure = { e ->
                    setState {
                        copy(
                            isSearching = false,
                            addressResults = emptyList(),
                            searchError = geocodingErrorMessage(e),
                            searchNoMatch = false,
                        )
                    }
                },
            )
        }
    }

    private fun clearSearch() {
        searchJob?.cancel()
        lastSearched = ""
        setState { copy(searchQuery = "", addressResults = emptyList(), isSearching = false, searchError = null, searchNoMatch = false) }
    }

    private fun selectAddress(candidate: GeocodingCandidate) {
        searchJob?.cancel()
        lastSearched = ""
        // Show the candidate as a pending pin the user can move onto the exact spot; the route is cleared
        // and only recomputed once the pin is confirmed or cancelled.
        val pin = PendingPin(candidate, candidate.latitude, candidate.longitude, false)
        // The pending pin uses a fixed id and is never in selectedIds, so there is at most one,
        // and it is neither routed nor handed to the ride.
        pendingMarker = MapMarker("pending-pin", pin.position, candidate.label, PoiCategory.LOCAL, selected = true)
        setState {
            copy(
                pendingPin = pin,
                addressResults = emptyList(),
                searchQuery = "",
                isSearching = false,
                searchError = null,
                searchNoMatch = false,
            )
        }
        // The route stays cleared while the pin is pending, because refresh skips the recompute
        // until the pin is confirmed or cancelled.
        controller.setRoute(null)
        controller.moveCamera(pin.position, 16.0)
        refresh()
    }

    /** Tap-to-reposition: while confirming a pin, a map tap moves it there. */
    fun repositionPendingPin(point: GeoPoint) {
        val current = currentState.pendingPin ?: return
        val moved = current.copy(latitude = point.latitude, longitude = point.longitude, editedByUser = true)
        pendingMarker = MapMarker("pending-pin", moved.position, moved.label, PoiCategory.LOCAL, selected = true)
        setState { copy(pendingPin = moved) }
        refresh()
    }

    private fun confirmPendingPin() {
        val pin = currentState.pendingPin ?: return
        val marker = MapMarker(
            id = "loc-${customSeq++}",
            position = pin.position,
            title = pin.label,
            category = PoiCategory.LOCAL,
        )
        customMarkers.add(marker)
        selectedIds.add(marker.id) // a searched location is a selectable marker: commit + select in one step
        geocodedPoints[marker.id] = pin
        pendingMarker = null
        setState { copy(pendingPin = null) }
        refresh()
    }

    private fun cancelPendingPin() {
        pendingMarker = null
        setState { copy(pendingPin = null) }
        // With the pin gone, this refresh recomputes and redraws the route that selectAddress
        // cleared.
        refresh()
    }

    fun toggleSelection(id: String) {
        // add returns false when the id is already there, so the same call both selects and
        // deselects.
        if (!selectedIds.add(id)) selectedIds.remove(id)
        refresh()
    }

    private fun startRide() {
        // Without a successful plan the ride does not start and no effect is sent.
        val planned = lastPlanned ?: return // só inicia com rota calculada
        // Entrega os pontos selecionados, a rota e o perfil escolhido aqui
        // (safetyBias/hillBias/allowContraflow/allowDismount).
        val profile = RouteProfile(
            safetyBias = currentState.safetyBias.toDouble(),
            hillBias = currentState.hillBias.toDouble(),
            allowContraflow = currentState.allowContraflow,
            allowDismount = currentState.allowDismount,
        )
        // selectedIds is insertion-ordered, so waypoints follow the order the user picked them.
        // Deselecting and reselecting moves a marker to the end.
        rideDraft.set(selectedMarkers(), RoutePolyline(planned.geometry), planned, profile)
        sendEffect(MapUiEffect.NavigateToRide)
    }

    /** The selected markers (any source) in selection order, flagged as selected. */
    private fun selectedMarkers(): List<MapMarker> =
        selectedIds
            .mapNotNull { id -> (allMarkers + customMarkers).firstOrNull { it.id == id } }
            .map { it.copy(selected = true) }

    private fun refresh() {
        val activeCategories = currentState.filters.filter { it.selected }.map { it.category }.toSet()
        // Category filters apply only to repository POIs; custom markers and the pending pin are
        // always drawn.
        val visible = allMarkers.filter { it.category in activeCategories }
            .plus(customMarkers)
            .map { it.copy(selected = it.id in selectedIds) }
            .plus(listOfNotNull(pendingMarker)) // the in-progress searched pin until confirmed
        controller.setMarkers(visible)
        val selected = selectedMarkers()
        setState { copy(selected = selected) }
        // While an address pin awaits confirmation the route is left alone.
        if (currentState.pendingPin == null) recomputeRoute()
    }

    private fun recomputeRoute() {
        val selected = selectedMarkers()
        // With "use my location" on, the GPS fix is the first waypoint; without a fix it adds nothing.
        val origin = if (currentState.useMyLocationAsOrigin) currentState.userLocation else null
        val points = buildList {
            origin?.let { add(RoutePoint(it, RoutePointSource.GPS)) }
            selected.forEach { add(RoutePoint(it.position, RoutePointSource.POI)) }
        }
        // The previous plan is cancelled before the early return, so a late result cannot redraw a
        // route that was just cleared.
        routeJob?.cancel()
        // Só traça com ≥2 pontos.
        if (points.size < 2) {
            // Clearing lastPlanned here keeps StartRide from using a route that no longer matches
            // the selection.
            lastPlanned = null
            controller.setRoute(null)
            setState { copy(routeInfo = null, isRecalculating = false, routeError = null) }
            return
        }
        // The old plan no longer matches the selection, so StartRide waits for the new one.
        lastPlanned = null
        setState { copy(isRecalculating = true, routeError = null) }
        // Recalcula a rota com o perfil de roteamento atual.
        val request = RouteRequest(
            points,
            RouteProfile(
                safetyBias = currentState.safetyBias.toDouble(),
                hillBias = currentState.hillBias.toDouble(),
                allowContraflow = currentState.allowContraflow,
                allowDismount = currentState.allowDismount,
            ),
        )
        routeJob = viewModelScope.launch {
            when (val outcome = planner.plan(request)) {
                is RouteOutcome.Success -> {
                    val route = outcome.route
                    lastPlanned = route
                    controller.setRoute(RoutePolyline(route.geometry))
                    // Reamostra o perfil sobre as posições cumulativas (km/declividade coerentes com a curva).
                    val profile = resampleElevation(route.geometry, route.elevations)
                    setState {
                        copy(
                            isRecalculating = false,
                            routeInfo = RouteInfo(
                                route.distanceMeters,
                                route.elevationGainMeters,
                                route.safeShare,
                                route.classKm,
                                profile,
                                route.reverseMeters,
                            ),
                            routeError = null,
                        )
                    }
                }
                is RouteOutcome.Unavailable -> {
                    lastPlanned = null
                    controller.setRoute(null)
                    setState { copy(isRecalculating = false, routeInfo = null, routeError = outcome.reason) }
                }
            }
        }
    }

    /** Reamostra altitudes uniformemente ao longo da distância cumulativa da polilinha (curva real). */
    private fun resampleElevation(poly: List<GeoPoint>, eles: List<Int>, samples: Int = 64): List<Int> {
        // With fewer than two points, or altitudes that don't pair one-to-one with the points, the
        // raw list is returned unresampled.
        if (poly.size < 2 || eles.size != poly.size) return eles
        val cum = DoubleArray(poly.size)
        for (i in 1 until poly.size) cum[i] = cum[i - 1] + GeoMath.haversine(poly[i - 1], poly[i])
        val total = cum.last()
        // A polyline whose points all coincide has no length to spread samples over, and dividing
        // by it would fail.
        if (total <= 0.0) return eles
        val out = ArrayList<Int>(samples)
        var j = 0
        for (s in 0 until samples) {
            // Evenly spaced distances that include both ends: with 64 samples over 6300 m, s = 1
            // gives 100 m and s = 63 gives exactly 6300 m.
            val target = total * s / (samples - 1)
            // Each target is at least as far as the previous one, so j only moves forward and the
            // whole pass is linear. Capping j at poly.size - 2 keeps j + 1 a valid index, so
            // targets at the very end use the last segment.
            while (j < poly.size - 2 && cum[j + 1] < target) j++
            val seg = cum[j + 1] - cum[j]
            // Consecutive duplicate points give a zero-length segment; t is then 0 and the
            // segment's start altitude is used.
            val t = if (seg > 0) ((target - cum[j]) / seg).coerceIn(0.0, 1.0) else 0.0
            out.add((eles[j] + (eles[j + 1] - eles[j]) * t).roundToInt())
        }
        return out
    }

    /**
     * Failures that are not a GeocodingException fall through to the generic message.
     */
    private fun geocodingErrorMessage(error: Throwable): String = when (error) {
        is GeocodingException.MissingKey ->
            "Busca de endereços indisponível nesta plataforma."
        is GeocodingException.RateLimited ->
            "Muitas buscas em pouco tempo. Aguarde um instante."
        is GeocodingException.Network ->
            "Sem conexão para buscar endereços. Verifique a internet."
        is GeocodingException.Http ->
            "Não foi possível buscar agora. Tente novamente."
        else ->
            "Não foi possível buscar endereços agora."
    }

    private companion object {
        // Delay before an address query is sent.
        const val DEBOUNCE_MILLIS = 350L
    }
}
