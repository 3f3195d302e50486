/*
 * Checks that summarize returns one identical all-zero metrics value for a null route, a route
 * with no points and a route with a single point.
 */
package com.norvonor.feature.ride.domain

import com.norvonor.core.map.model.GeoPoint
import com.norvonor.core.map.model.RoutePolyline
import org.junit.Assert.assertEquals
import org.junit.Test

class RideMetricsCalculatorTest {
    @Test
    fun anEmptyOrSinglePointRouteHasZeroMetrics() {
        val zero = RideMetrics(0.0, 0, 0, 0, 128)
        assertEquals(zero, RideMetricsCalculator.summarize(null))
        assertEquals(zero, RideMetricsCalculator.summarize(RoutePolyline(emptyList())))
        assertEquals(zero, RideMetricsCalculator.summarize(RoutePolyline(listOf(GeoPoint(-19.9, -43.9)))))
    }
}
