package com.norvonor.feature.map.data

import com.norvonor.core.map.model.PoiDto
import com.norvonor.core.map.model.PoiSyncDto
import kotlinx.serialization.json.Json

/**
 * Orquestra o cache LOCAL dos POIs sobre o armazenamento por plataforma:
 *
 *  - [applyDelta] é IDEMPOTENTE por id (reaplicar o mesmo delta não altera o estado) e
 *    PRESERVA todos os pins que não aparecem no delta.
 *  - remoções só acontecem pelos ids em `removedIds` do delta.
 *  - [discardCursor] força o próximo sync a buscar o pull completo, preservando os POIs já em
 *    disco (exibição imediata).
 *
 * Snapshot corrompido ou de outra versão é descartado e vira cache frio.
 */
class CachedPoiRepository(
    private val storage: PoiSnapshotStorage,
    private val now: () -> Long = { 0L },
    private val log: (String) -> Unit = {},
) {
    // Extra fields don't fail decoding; incompatible formats are caught by the formatVersion check
    // below.
    private val json = Json {
        ignoreUnknownKeys = true
    }

    suspend fun load(): PoiSnapshot? {
        val raw = storage.read() ?: return null
        // Undecodable or non-version-1 payloads are cleared from storage, so the next read starts
        // cold instead of failing again.
        val parsed = runCatching { json.decodeFromString(PoiSnapshot.serializer(), raw) }
            .getOrElse {
                log("cache corrompido — descartando: ${it.message}")
                storage.clear()
                return null
            }
        if (parsed.formatVersion != PoiSnapshot.CURRENT_FORMAT_VERSION) {
            log("cache em formato ${parsed.formatVersion} — descartando")
            storage.clear()
            return null
        }
        return parsed
    }

    /** Cache frio a partir de um pull completo. */
    suspend fun replaceWith(pois: List<PoiDto>, cursor: String?): PoiSnapshot {
        val snapshot = PoiSnapshot(
            pois = pois,
            cursor = cursor,
            updatedAt = now(),
        )
        persist(snapshot)
        return snapshot
    }

    /** Merge incremental por id onto [current]; persiste o snapshot resultante. */
    suspend fun applyDelta(current: PoiSnapshot?, delta: PoiSyncDto): PoiSnapshot {
        // Insertion order keeps the cached order: an upsert of an existing id replaces it in
        // place, and new ids go last.
        val merged = LinkedHashMap<String, PoiDto>()
        current?.pois?.forEach { merged[it.id] = it }
        delta.upserted.forEach { merged[it.id] = it }
        // Removals run after upserts, so an id in both lists ends up removed. Example: [a, b] with
        // upserted [b', c] and removedIds [a] gives [b', c].
        delta.removedIds.forEach { merged.remove(it) }
        val snapshot = PoiSnapshot(
            pois = merged.values.toList(),
            // Sem nextCursor, o último cursor válido é preservado.
            cursor = delta.nextCursor ?: current?.cursor,
            updatedAt = now(),
        )
        persist(snapshot)
        return snapshot
    }

    /** Próximo sync buscará o pull completo; os POIs continuam exibindo. No-op sem cache. */
    suspend fun discardCursor(current: PoiSnapshot?): PoiSnapshot? {
        // Without a cache, nothing is written and null is returned.
        val snapshot = current?.copy(cursor = null) ?: return null
        persist(snapshot)
        return snapshot
    }

    suspend fun clear() {
        storage.clear()
    }

    private suspend fun persist(snapshot: PoiSnapshot) {
        storage.write(json.encodeToString(PoiSnapshot.serializer(), snapshot))
    }
}
