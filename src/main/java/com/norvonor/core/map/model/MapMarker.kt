package com.norvonor.core.map.model

/** Marcador exibido no mapa. */
data class MapMarker(
    val id: String,
    val position: GeoPoint,
    val title: String,
    val category: PoiCategory,
    val selected: Boolean = false,
)
