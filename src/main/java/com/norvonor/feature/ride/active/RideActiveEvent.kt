/*
 * User events for the active-ride screen; Finish requests summary navigation.
 */
package com.norvonor.feature.ride.active

sealed interface RideActiveEvent {
    data object Finish : RideActiveEvent
}
