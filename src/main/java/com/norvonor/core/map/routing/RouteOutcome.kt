package com.norvonor.core.map.routing

/** Resultado do planejamento de rota: sucesso ou indisponível. */
sealed interface RouteOutcome {
    /**
     * The interface is sealed, so a when over Success and Unavailable needs no else branch.
     */
    data class Success(val route: PlannedRoute) : RouteOutcome
    data class Unavailable(val reason: RouteUnavailableReason) : RouteOutcome
}
