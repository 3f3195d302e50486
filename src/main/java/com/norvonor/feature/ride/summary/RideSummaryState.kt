package com.norvonor.feature.ride.summary

import com.norvonor.feature.ride.domain.RideMetrics

/**
 * metrics stays null when the draft has no route, and Save then only navigates.
 */
data class RideSummaryState(
    val metrics: RideMetrics? = null,
    val isSaving: Boolean = false,
)
