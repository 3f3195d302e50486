package com.norvonor.core.map.model

import kotlinx.serialization.Serializable

/** Coordenada geográfica. */
@Serializable
data class GeoPoint(
    val latitude: Double,
    val longitude: Double,
)
