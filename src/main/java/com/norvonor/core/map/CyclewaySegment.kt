package com.norvonor.core.map

import com.norvonor.core.map.model.GeoPoint

/**
 * Um trecho contínuo de infraestrutura cicloviária: a linha de pontos, o tipo
 * e o nome opcional da via.
 */
data class CyclewaySegment(
    val points: List<GeoPoint>,
    val kind: CyclewayKind,
    val name: String? = null,
)
