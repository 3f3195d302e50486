/*
 * Active-ride screen state: timer seconds, route meters, selected marker count.
 */
package com.norvonor.feature.ride.active

data class RideActiveState(
    val elapsedSeconds: Int = 0,
    val distanceMeters: Double = 0.0,
    val points: Int = 0,
)
