package com.norvonor.core.map.routing

/** Planejador assíncrono de rotas. */
interface RoutePlanner {
    /**
     * Callers receive either Success or Unavailable and must handle both.
     */
    suspend fun plan(request: RouteRequest): RouteOutcome
}
