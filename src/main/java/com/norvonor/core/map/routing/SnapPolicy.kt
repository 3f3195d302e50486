package com.norvonor.core.map.routing

/**
 * Deterministic snap-quality policy: maps a snap distance in meters to a [SnapQuality] band.
 */
object SnapPolicy {
    const val GOOD_MAX_M = 30.0
    const val DEGRADED_MAX_M = 100.0

    /**
     * Bounds are inclusive, so exactly 30 m is GOOD; a NaN distance fails both checks and is
     * REJECTED.
     */
    fun quality(distanceMeters: Double): SnapQuality = when {
        distanceMeters <= GOOD_MAX_M -> SnapQuality.GOOD
        distanceMeters <= DEGRADED_MAX_M -> SnapQuality.DEGRADED
        else -> SnapQuality.REJECTED
    }
}
