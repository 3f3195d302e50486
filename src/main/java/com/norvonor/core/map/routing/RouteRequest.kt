/*
 * Serializable routing input holding a list of route points and a profile that defaults to
 * RouteProfile().
 */
package com.norvonor.core.map.routing

import kotlinx.serialization.Serializable

@Serializable
data class RouteRequest(
    val points: List<RoutePoint>,
    val profile: RouteProfile = RouteProfile(),
)
