/*
 * Fetches a saved route by id, pushes it to a map controller owned here, and exposes loading and
 * result as state.
 */
package com.norvonor.feature.routes.detail

import androidx.lifecycle.viewModelScope
import com.norvonor.core.common.mvi.StateViewModel
import com.norvonor.core.map.FakeMapController
import com.norvonor.core.map.MapController
import com.norvonor.core.map.SavedRoutesRepository
import kotlinx.coroutines.launch

class RouteDetailViewModel(
    private val repository: SavedRoutesRepository,
) : StateViewModel<RouteDetailState, Unit, Unit>(
    initialState = RouteDetailState(isLoading = true),
) {
    val controller: MapController = FakeMapController()

    fun load(id: String) {
        viewModelScope.launch {
            setState { it.copy(isLoading = true) }
            val route = repository.get(id)
            if (route != null) {
                controller.setRoute(route.route)
                // With no points the route is still drawn but the camera stays put.
                route.route.points.firstOrNull()?.let { controller.moveCamera(it, zoom = 13.5) }
            }
            // Clears loading whether or not the id matched; a null route means none found.
            setState { it.copy(isLoading = false, route = route) }
        }
    }

    override fun onEvent(event: Unit) = Unit
}
