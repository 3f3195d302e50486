package com.norvonor.core.map.model

/** Estado da câmera do mapa: centro e zoom. */
data class MapViewport(
    val center: GeoPoint,
    val zoom: Double,
)
