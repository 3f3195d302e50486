/*
 * Serves map POIs from a cached snapshot and, when the remote source is configured, syncs a delta
 * against it using the snapshot's cursor. Each sync result leads to one of three outcomes:
 * applying the delta, a full reload after an invalid cursor, or the unchanged snapshot.
 * Unavailable or failed syncs only log and return the cached POIs.
 */
package com.norvonor.feature.map.data

import com.norvonor.core.map.model.MapMarker

class FallbackPoiRepository(
    private val remote: PoiSyncSource,
    private val cache: CachedPoiRepository,
    private val log: (String) -> Unit = {},
) : PoiRepository {

    override suspend fun cachedPois(): List<MapMarker> = cache.load().markers()

    override suspend fun loadPois(): List<MapMarker> {
        val current = cache.load()
        if (!remote.isConfigured) {
            log("sem backend — usando cache (${current?.pois?.size ?: 0} POIs)")
            return current.markers()
        }
        // With no snapshot the cursor is null, which is the same request the full reload sends.
        return when (val result = remote.sync(current?.cursor)) {
            is PoiSyncResult.Success -> cache.applyDelta(current, result.delta).markers()
            PoiSyncResult.NotModified -> current.markers()
            PoiSyncResult.InvalidCursor -> reloadFull(current)
            is PoiSyncResult.Unavailable -> {
                log("remoto indisponível (${result.message}) — usando cache (${current?.pois?.size ?: 0} POIs)")
                current.markers()
            }
        }
    }

    /** Cursor inválido: descarta o cursor e recarrega por completo. */
    private suspend fun reloadFull(current: PoiSnapshot?): List<MapMarker> {
        cache.discardCursor(current)
        // If this full reload fails, the old POIs are still returned even though the cursor was
        // already discarded above.
        return when (val full = remote.sync(null)) {
            is PoiSyncResult.Success -> cache.replaceWith(full.delta.upserted, full.delta.nextCursor).markers()
            else -> {
                log("recarga completa falhou — mantendo cache (${current?.pois?.size ?: 0} POIs)")
                current.markers()
            }
        }
    }

    // A null snapshot or null POI list yields an empty list.
    private fun PoiSnapshot?.markers(): List<MapMarker> =
        this?.pois?.toMarkers() ?: emptyList()
}
