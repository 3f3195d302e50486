package com.norvonor.core.map.routing

import kotlinx.serialization.Serializable

/** Error body of the planning service: `{"reason": "<RouteUnavailableReason code>"}`. */
@Serializable
internal data class RemoteError(val reason: String? = null)
