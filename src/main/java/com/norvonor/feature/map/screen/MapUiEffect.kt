package com.norvonor.feature.map.screen

/** One-shot navigation effects emitted by the Map screen. */
sealed interface MapUiEffect {
    /** Opens the Ride screen. */
    data object NavigateToRide : MapUiEffect
}
