/*
 * Shows a drafted ride on a map controller and turns Save and Share events into effects. The route
 * is read once from the draft store at construction. Init then pushes markers, route and camera to
 * the controller and stores the computed metrics in state. Share builds GPX text in a coroutine.
 * Save persists a route, clears the draft and then emits navigation.
 */
package com.norvonor.feature.ride.summary

import androidx.lifecycle.viewModelScope

import com.norvonor.core.common.mvi.StateViewModel
import com.norvonor.core.map.FakeMapController
import com.norvonor.core.map.MapController
import com.norvonor.core.map.RideDraftStore
import com.norvonor.core.map.RouteVisibility
import com.norvonor.core.map.SavedRoute
import com.norvonor.core.map.SavedRoutesRepository
import com.norvonor.core.map.export.GpxExporter
import com.norvonor.core.map.export.GpxWaypoint
import com.norvonor.core.map.model.RoutePolyline
import com.norvonor.core.map.routing.BhRouteEngine
import com.norvonor.feature.ride.domain.RideMetricsCalculator

import kotlinx.coroutines.launch

class RideSummaryViewModel(
    private val rideDraft: RideDraftStore,
    private val savedRoutes: SavedRoutesRepository,
) : StateViewModel<RideSummaryState, RideSummaryEvent, RideSummaryEffect>(RideSummaryState()) {

    val controller: MapController = FakeMapController()
    /**
     * This is a snapshot of the draft route, so it keeps the route even after save clears the
     * draft.
     */
    private val route: RoutePolyline? = rideDraft.route

    init {
        controller.setMarkers(rideDraft.selectedMarkers)
        controller.setRoute(route)
        // The camera moves to the first selected marker at zoom 13.5 only when a marker exists;
        // otherwise it is left as it is.
        rideDraft.selectedMarkers.firstOrNull()?.let {
            controller.moveCamera(it.position, 13.5)
        }

        setState {
            // Metrics are computed once here, and save reads them back from currentState.
            copy(metrics = RideMetricsCalculator.summarize(route))
        }
    }

    override fun onEvent(event: RideSummaryEvent) {
        when (event) {
            is RideSummaryEvent.Save -> save(event.localUserId)
            RideSummaryEvent.Share -> share()
        }
    }

    private fun share() {
        // With no route, Share returns at once and sends no effect.
        val rideRoute = route ?: return
        viewModelScope.launch {
            // Elevations are only exported when the routing engine could be loaded.
            val engine = runCatching { BhRouteEngine.get() }.getOrNull()
            // There is one elevation per route point, in the same order. With no engine the list
            // is empty.
            val elevations = engine?.let { rideRoute.points.map { p -> it.nearestElevation(p) } }.orEmpty()
            val gpx = GpxExporter.build(
                "Trecho Ciclo",
                rideRoute.points,
                elevations,
                rideDraft.selectedMarkers.map { GpxWaypoint(it.position, it.title) },
            )
            sendEffect(RideSummaryEffect.ShareGpx("trecho-ciclo.gpx", gpx))
        }
    }

    private fun save(localUserId: String) {
        val metrics = currentState.metrics
        val rideRoute = route
        // If metrics or route are missing, nothing is persisted and isSaving is never set. The
        // screen just navigates.
        if (metrics == null || rideRoute == null) {
            sendEffect(RideSummaryEffect.NavigateToRoutes)
            return
        }

        // isSaving is set before launching, so the UI sees it for the whole suspended save.
        setState { copy(isSaving = true) }
        viewModelScope.launch {
            savedRoutes.save(
                SavedRoute(
                    "",
                    "Trecho de hoje",
                    metrics.distanceMeters,
                    metrics.durationSeconds,
                    "Hoje",
                    rideRoute,
                    localUserId,
                    RouteVisibility.PRIVATE,
                )
            )
            // The draft is cleared only after save has returned. Navigation is emitted last, after
            // isSaving is reset.
            rideDraft.clear()
            setState { copy(isSaving = false) }
            sendEffect(RideSummaryEffect.NavigateToRoutes)
        }
    }
}
