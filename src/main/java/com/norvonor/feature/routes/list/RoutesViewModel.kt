/*
 * Turns routes-list events into state changes and repository queries. A sort, filter or
 * available-location event updates state and then calls load. Load snapshots the current options
 * into a RoutesQuery and replaces any earlier request. Opening a route emits a navigation effect
 * instead of changing state.
 */
package com.norvonor.feature.routes.list

import androidx.lifecycle.viewModelScope
import com.norvonor.core.common.mvi.StateViewModel
import com.norvonor.core.location.MyLocationResult
import com.norvonor.core.map.RouteSort
import com.norvonor.core.map.RoutesQuery
import com.norvonor.core.map.SavedRoutesRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Loads the saved routes for the local user, applying the selected sort, distance filter
 * and the resolved location.
 */
internal class RoutesViewModel(
    private val repository: SavedRoutesRepository,
) : StateViewModel<RoutesState, RoutesEvent, RoutesEffect>(RoutesState()) {

    /**
     * Null until Initialize arrives, so any load started earlier sends a null viewer id.
     */
    private var localUserId: String? = null
    /**
     * Only the newest load is kept, because load cancels this job before starting another.
     */
    private var routesJob: Job? = null

    override fun onEvent(event: RoutesEvent) {
        when (event) {
            is RoutesEvent.Initialize -> {
                localUserId = event.localUserId
                load()
            }
            is RoutesEvent.SetSort -> {
                val requested = event.sort
                // Proximity needs a point, so requesting PROXIMITY with no location yet stores
                // RECENT instead; a later Available result switches the sort to PROXIMITY.
                val effective = if (requested == RouteSort.PROXIMITY && currentState.location == null) {
                    RouteSort.RECENT
                } else {
                    requested
                }
                setState { copy(sort = effective) }
                load()
            }
            is RoutesEvent.SetDistanceFilter -> {
                setState { copy(distanceFilter = event.filter) }
                load()
            }
            is RoutesEvent.LocationResolved -> when (val result = event.result) {
                is MyLocationResult.Available -> {
                    // A resolved point overrides the user's chosen sort with PROXIMITY and clears
                    // any earlier denial.
                    setState {
                        copy(
                            sort = RouteSort.PROXIMITY,
                            location = result.point,
                            locationDenied = false,
                        )
                    }
                    load()
                }
                // Denial only sets the flag; the list is not reloaded and the sort is left
                // unchanged.
                MyLocationResult.PermissionDenied ->
                    setState { copy(locationDenied = true) }
                MyLocationResult.Unavailable -> Unit
            }
            is RoutesEvent.Open -> sendEffect(RoutesEffect.NavigateToDetail(event.id))
        }
    }

    private fun load() {
        // Cancel any in-flight load so a stale result cannot overwrite the newly selected options.
        val currentState = currentState
        routesJob?.cancel()
        routesJob = viewModelScope.launch {
            setState { copy(isLoading = true) }
            // The query uses the state read before launching, so options set by a later event go
            // into that event's own load.
            val result = repository.list(
                RoutesQuery(
                    viewerUserId = localUserId,
                    location = currentState.location,
                    sort = currentState.sort,
                    distanceFilter = currentState.distanceFilter,
                ),
            )
            setState { copy(isLoading = false, routes = result) }
        }
    }
}
