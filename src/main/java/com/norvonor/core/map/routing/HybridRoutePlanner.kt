package com.norvonor.core.map.routing

/**
 * Ordem local → fallback servidor, só em gap de cobertura.
 * Falha local que não é de cobertura (disconnected não incluso: restrição,
 * dados, cálculo) NÃO tenta o servidor.
 */
class HybridRoutePlanner(
    private val local: RoutePlanner,
    private val remote: RoutePlanner,
    private val log: (String) -> Unit = {},
) : RoutePlanner {

    override suspend fun plan(request: RouteRequest): RouteOutcome {
        val localOutcome = local.plan(request)
        if (localOutcome is RouteOutcome.Success) return localOutcome
        // Any outcome that is not Success is treated as Unavailable.
        val reason = (localOutcome as RouteOutcome.Unavailable).reason
        // Disconnected counts as a coverage gap in isCoverageGap, so it also tries the server.
        if (!reason.isCoverageGap()) {
            // falha que não é de cobertura: devolve o resultado local
            log("hybrid: local falhou (${reason.code()}) — não é cobertura, sem fallback")
            return localOutcome
        }
        log("hybrid: local sem cobertura (${reason.code()}) — tentando servidor")
        return when (val remoteOutcome = remote.plan(request)) {
            is RouteOutcome.Success -> {
                log("hybrid: servidor cobriu (${remoteOutcome.route.distanceMeters.toInt()} m)")
                remoteOutcome
            }
            is RouteOutcome.Unavailable ->
                // servidor sem dados: reporta a falha LOCAL, não um
                // "DataUnavailable" genérico
                if (remoteOutcome.reason is RouteUnavailableReason.DataUnavailable) {
                    localOutcome
                } else remoteOutcome
        }
    }
}

/** Motivos que contam como falta de cobertura local. */
internal fun RouteUnavailableReason.isCoverageGap(): Boolean =
    when (this) {
        is RouteUnavailableReason.OutsideCoverage,
        is RouteUnavailableReason.NoTraversableCandidate,
        is RouteUnavailableReason.Disconnected,
        -> true

        else -> false
    }

/**
 * This when has no else branch, so adding a reason subtype requires a new code here.
 */
internal fun RouteUnavailableReason.code(): String =
    when (this) {
        is RouteUnavailableReason.OutsideCoverage -> "OutsideCoverage"
        is RouteUnavailableReason.NoTraversableCandidate -> "NoTraversableCandidate"
        is RouteUnavailableReason.Disconnected -> "Disconnected"
        is RouteUnavailableReason.UnsupportedRestriction -> "UnsupportedRestriction"
        is RouteUnavailableReason.DataUnavailable -> "DataUnavailable"
        is RouteUnavailableReason.CalculationFailed -> "CalculationFailed"
    }
