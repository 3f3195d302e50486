package com.norvonor.feature.map.data

import com.norvonor.core.map.model.MapMarker

/**
 * Fonte de POIs consumida pelo mapa.
 */
interface PoiRepository {
    /**
     * This is a suspend function, so it must be called from a coroutine. The implementation may
     * sync with a remote source before it returns.
     */
    suspend fun loadPois(): List<MapMarker>

    /**
     * POIs guardados em cache local.
     * Padrão vazio: repositórios sem cache não têm nada.
     */
    suspend fun cachedPois(): List<MapMarker> = emptyList()
}
