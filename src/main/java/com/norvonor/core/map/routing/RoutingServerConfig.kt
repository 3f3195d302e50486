package com.norvonor.core.map.routing

/**
 * Base URL of the routing server. Blank means "no server configured".
 */
data class RoutingServerConfig(val baseUrl: String) {
    /** A blank base URL means there is no server configured. */
    val isConfigured: Boolean get() = baseUrl.isNotBlank()
}
