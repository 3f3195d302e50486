package com.norvonor.feature.map.data

interface PoiSyncSource {
    val isConfigured: Boolean
    /**
     * A null cursor (no snapshot yet, or a discarded one) asks for the full pull.
     */
    suspend fun sync(cursor: String?, etag: String? = null): PoiSyncResult
}
