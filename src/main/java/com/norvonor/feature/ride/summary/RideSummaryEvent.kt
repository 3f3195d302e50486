/*
 * Inputs to the ride summary: Save carries the local user id, and Share carries nothing.
 */
package com.norvonor.feature.ride.summary

sealed interface RideSummaryEvent {
    data class Save(val localUserId: String) : RideSummaryEvent
    data object Share : RideSummaryEvent
}
