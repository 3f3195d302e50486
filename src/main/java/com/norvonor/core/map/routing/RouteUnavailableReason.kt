package com.norvonor.core.map.routing

import com.norvonor.core.map.model.GeoPoint

/**
 * Motivo por el que no se pudo dar una ruta usable.
 */
sealed interface RouteUnavailableReason {
    /** No hay un tramo transitable para [point]. */
    data class NoTraversableCandidate(val point: GeoPoint) : RouteUnavailableReason

    /** Puntos que caen fuera de la zona de cobertura. */
    data class OutsideCoverage(val points: List<GeoPoint>) : RouteUnavailableReason

    /** Los datos de la red vial no están disponibles. */
    data object DataUnavailable : RouteUnavailableReason

    /** Restricción no soportada; [reference] la identifica si se conoce. */
    data class UnsupportedRestriction(val reference: String?) : RouteUnavailableReason

    /** Fallo al calcular la ruta. */
    data object CalculationFailed : RouteUnavailableReason

    /** No hay conexión. */
    data object Disconnected : RouteUnavailableReason
}
