package com.norvonor.feature.map.data

import com.norvonor.core.map.model.MapMarker
import com.norvonor.core.map.model.PoiCategory
import com.norvonor.core.map.model.PoiDto

/**
 * Contrato → domínio. Códigos desconhecidos
 * ficam invisíveis em vez de derrubar a sincronização.
 */
fun PoiDto.toMarkerOrNull(): MapMarker? =
    PoiCategory.fromCode(categoryCode)?.let { category ->
        MapMarker(
            id = id,
            position = position,
            title = name,
            category = category,
        )
    }

/**
 * DTOs with unknown category codes are dropped, so the result can be shorter than the input. The
 * remaining items keep their order.
 */
fun List<PoiDto>.toMarkers(): List<MapMarker> = mapNotNull { it.toMarkerOrNull() }
