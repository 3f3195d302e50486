package com.norvonor.core.map.search

import com.norvonor.core.map.model.GeoPoint

/** Um topónimo: nome apresentável, tipo (para desambiguar) e coordenada. */
data class Place(val name: String, val kind: String, val position: GeoPoint)
