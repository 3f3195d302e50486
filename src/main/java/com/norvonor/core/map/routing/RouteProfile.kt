/*
 * Serializable routing preferences: two biases defaulting to 1.0, two permission flags off by
 * default, and a version string.
 */
package com.norvonor.core.map.routing

import kotlinx.serialization.Serializable

@Serializable
data class RouteProfile(
    val safetyBias: Double = 1.0,
    val hillBias: Double = 1.0,
    val allowContraflow: Boolean = false,
    val allowDismount: Boolean = false,
    val version: String = "profile-v2",
)
