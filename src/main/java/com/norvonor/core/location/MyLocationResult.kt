/*
 * Three outcomes of a location request: a point, a refused permission, or no obtainable fix.
 */
package com.norvonor.core.location

import com.norvonor.core.map.model.GeoPoint

/** The outcome of a [MyLocationRequester] request. */
sealed interface MyLocationResult {
    data class Available(val point: GeoPoint) : MyLocationResult
    data object PermissionDenied : MyLocationResult
    data object Unavailable : MyLocationResult
}
