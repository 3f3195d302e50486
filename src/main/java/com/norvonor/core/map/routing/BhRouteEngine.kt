package com.norvonor.core.map.routing

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Process-wide holder for the BH [RouteEngine]. The graph is loaded on first access and cached;
 * subsequent calls return immediately. The first call pays the load cost on Dispatchers.Default.
 */
object BhRouteEngine {
    private var engine: RouteEngine? = null

    suspend fun get(): RouteEngine {
        engine?.let { return it }
        // The graph loads on Dispatchers.Default, so a caller on the main thread suspends rather
        // than blocks while it builds.
        val built = withContext(Dispatchers.Default) { RouteEngine(RouteGraph.loadBh()) }
        engine = built
        return built
    }
}
