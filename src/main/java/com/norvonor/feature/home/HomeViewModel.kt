/*
 * Drives the home screen state. It loads saved routes on creation with no location, then reloads
 * them by proximity once a location resolves, and records whether location is available, denied or
 * unavailable. Every change goes through setState on the shared HomeState.
 */
package com.norvonor.feature.home

import androidx.lifecycle.viewModelScope

import com.norvonor.core.common.mvi.StateViewModel
import com.norvonor.core.location.MyLocationResult
import com.norvonor.core.map.RouteSort
import com.norvonor.core.map.RoutesQuery
import com.norvonor.core.map.SavedRoutesRepository
import com.norvonor.core.map.model.GeoPoint

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HomeViewModel(
    private val routesRepository: SavedRoutesRepository,
) : StateViewModel<HomeState, HomeEvent, Unit>(HomeState()) {
    /**
     * Holds the in-flight route request so that a newer load can cancel it.
     */
    private var routesJob: Job? = null

    init {
        loadRoutes(location = null)
    }

    override fun onEvent(event: HomeEvent) {
        when (event) {
            is HomeEvent.LocationResolved -> when (val result = event.result) {
                is MyLocationResult.Available -> {
                    setState { copy(location = result.point, locationState = HomeLocationState.AVAILABLE) }
                    loadRoutes(result.point)
                }
                // A denied or unavailable location triggers no reload, so the recency-sorted
                // routes from the initial load stay on screen.
                MyLocationResult.PermissionDenied -> setState { copy(locationState = HomeLocationState.DENIED) }
                MyLocationResult.Unavailable -> setState { copy(locationState = HomeLocationState.UNAVAILABLE) }
            }
        }
    }

    private fun loadRoutes(location: GeoPoint?) {
        setState { copy(routesLoading = true) }
        // Cancelling first keeps an older, slower request from overwriting newer results, such as
        // the initial recent list arriving after the proximity list.
        routesJob?.cancel()
        routesJob = viewModelScope.launch {
            val summaries = routesRepository.list(
                RoutesQuery(
                    location = location,
                    sort = if (location == null) RouteSort.RECENT else RouteSort.PROXIMITY,
                    limit = 6,
                ),
            )
            setState { copy(routes = summaries, routesLoading = false) }
        }
    }
}
