package com.norvonor.feature.map.data

interface PoiSyncSource {
    val isConfigured: Boolean
    /**
     * Cursor is required here, although the snapshot's cursor may be null.
     */
    suspend fun sync(cursor: String, etag: String? = null): PoiSyncResult
}
