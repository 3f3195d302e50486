package com.norvonor.feature.map.data

/**
 * Holds the snapshot text in one field; clear sets it to null, not back to the initial value.
 */
class InMemoryPoiSnapshotStorage(initial: String? = null) : PoiSnapshotStorage {
    private var value: String? = initial
    override suspend fun read(): String? = value
    override suspend fun write(text: String) { value = text }
    override suspend fun clear() { value = null }
}
