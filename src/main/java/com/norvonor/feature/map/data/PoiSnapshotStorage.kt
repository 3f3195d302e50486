package com.norvonor.feature.map.data

/** Persists the POI snapshot as text. */
interface PoiSnapshotStorage {
    /**
     * Only text is stored; turning it into a snapshot and back happens outside.
     */
    suspend fun read(): String?
    suspend fun write(text: String)
    suspend fun clear()
}
