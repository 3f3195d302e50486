package com.norvonor.feature.map.screen

import com.norvonor.core.common.navigation.CicloDestination
import com.norvonor.core.common.navigation.Navigator

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects one-shot map effects and navigates to the active ride screen.
 */
internal class MapRouteEffectCollector(
    private val navigator: Navigator
) : FlowCollector<MapUiEffect> {
    override suspend fun emit(value: MapUiEffect) {
        // Each emitted NavigateToRide triggers its own navigate call. Repeated emissions navigate
        // again.
        when (value) {
            MapUiEffect.NavigateToRide -> navigator.navigate(CicloDestination.RideActive)
        }
    }
}
