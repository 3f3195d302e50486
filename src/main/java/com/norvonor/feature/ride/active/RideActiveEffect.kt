/*
 * One-shot effects from the active-ride screen, currently only summary navigation.
 */
package com.norvonor.feature.ride.active

sealed interface RideActiveEffect {
    data object NavigateToSummary : RideActiveEffect
}
