/*
 * One-shot outputs of the ride summary: open saved routes, or share GPX text.
 */
package com.norvonor.feature.ride.summary

sealed interface RideSummaryEffect {
    data object NavigateToRoutes : RideSummaryEffect
    data class ShareGpx(val fileName: String, val content: String) : RideSummaryEffect
}
