/*
 * Drives the active-ride screen: it fills a map controller with the drafted route and markers and
 * seeds state with distance and marker count. It then ticks a one-second timer while its scope
 * lives. Finish only emits a navigation effect.
 */
package com.norvonor.feature.ride.active

import androidx.lifecycle.viewModelScope
import com.norvonor.core.common.mvi.StateViewModel
import com.norvonor.core.map.FakeMapController
import com.norvonor.core.map.MapController
import com.norvonor.core.map.RideDraftStore
import com.norvonor.feature.ride.domain.RideMetricsCalculator
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class RideActiveViewModel(
    rideDraft: RideDraftStore,
) : StateViewModel<RideActiveState, RideActiveEvent, RideActiveEffect>(RideActiveState()) {

    /**
     * This property initializer runs before the init block, so distance and points are set before
     * the timer starts. The camera moves only when there is at least one marker.
     */
    val controller: MapController = FakeMapController().also { mapController ->
        val route = rideDraft.route
        val markers = rideDraft.selectedMarkers
        mapController.setMarkers(markers)
        mapController.setRoute(route)
        markers.firstOrNull()?.let { first -> mapController.moveCamera(first.position, 13.5) }
        // A null route gives a distance of 0.0.
        setState {
            copy(
                distanceMeters = route?.let { RideMetricsCalculator.distanceOf(it) } ?: 0.0,
                points = markers.size,
            )
        }
    }

    init {
        // Cronómetro en vivo (no se persiste).
        viewModelScope.launch {
            while (isActive) {
                // Delay comes first, so the first increment lands after one second; elapsed time
                // counts ticks, not wall-clock time.
                delay(1_000)
                setState { copy(elapsedSeconds = elapsedSeconds + 1) }
            }
        }
    }

    override fun onEvent(event: RideActiveEvent) {
        when (event) {
            RideActiveEvent.Finish -> sendEffect(RideActiveEffect.NavigateToSummary)
        }
    }
}
