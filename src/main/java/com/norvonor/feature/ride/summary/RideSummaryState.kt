package com.norvonor.feature.ride.summary

import com.norvonor.feature.ride.domain.RideMetrics

/**
 * With no route in the draft, metrics are all zero, and Save then only navigates.
 */
data class RideSummaryState(
    val metrics: RideMetrics? = null,
    val isSaving: Boolean = false,
)
