/*
 * Ride summary values: meters, seconds, calories, CO2 grams, heart rate.
 */
package com.norvonor.feature.ride.domain

data class RideMetrics(
    val distanceMeters: Double,
    val durationSeconds: Int,
    val calories: Int,
    val co2Grams: Int,
    val avgHeartRate: Int,
)
