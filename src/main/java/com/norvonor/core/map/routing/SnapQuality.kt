package com.norvonor.core.map.routing

import kotlinx.serialization.Serializable

/** Snap-quality bands. */
@Serializable
enum class SnapQuality { GOOD, DEGRADED, REJECTED }
