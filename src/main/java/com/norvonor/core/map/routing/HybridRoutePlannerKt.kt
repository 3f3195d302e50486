package com.norvonor.core.map.routing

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
