package com.norvonor.core.map.routing

import kotlinx.serialization.Serializable

/** An advisory on a route: a machine-readable code plus a display message. */
@Serializable
data class RouteWarning(
    val code: String,
    val message: String,
)
