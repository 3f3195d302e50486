/*
 * Tests the POI sync layer in two parts. FallbackPoiRepository pulls changes from a PoiSyncSource
 * and merges them into CachedPoiRepository. RemotePoiRepository turns HTTP responses into
 * PoiSyncResult. The test Source replays a queue of results and records each cursor, so a test can
 * check both what was shown and how each pull resumed; the cache writes to
 * InMemoryPoiSnapshotStorage with the clock fixed at 42. Remote tests read the last request
 * through seen to check its query and headers.
 */
package com.norvonor.feature.map.data

import com.norvonor.core.map.model.GeoPoint
import com.norvonor.core.map.model.PoiDto
import com.norvonor.core.map.model.PoiSyncDto
import com.norvonor.core.map.routing.RoutingServerConfig
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.headersOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * Places every POI at one position; the name defaults to the id, so loaded titles match ids.
 */
private fun poi(id: String, name: String = id, code: String = "PRACAS") = PoiDto(id, name, categoryCode = code, position = GeoPoint(-19.93, -43.94))

class FallbackPoiRepositoryTest {
    /** Hands out [results] in order and records the cursors it was asked with. */
    private class Source(vararg results: PoiSyncResult, override val isConfigured: Boolean = true) : PoiSyncSource {
        /**
         * removeFirst throws if more pulls happen than results were queued.
         */
        val queue = ArrayDeque(results.toList())
        val cursors = mutableListOf<String?>()
        /**
         * The cursor is recorded only after a result is taken.
         */
        override suspend fun sync(cursor: String?, etag: String?): PoiSyncResult = queue.removeFirst().also { cursors += cursor }
    }

    private val storage = InMemoryPoiSnapshotStorage()
    // The fixed clock makes updatedAt predictable.
    private val cache = CachedPoiRepository(storage, now = { 42L })
    private fun ok(vararg up: PoiDto, removed: List<String> = emptyList(), next: String? = null) =
        PoiSyncResult.Success(PoiSyncDto(up.toList(), removed, next), etag = null)

    private fun load(source: Source) = runBlocking { FallbackPoiRepository(source, cache).loadPois().map { it.title } }
    // Seeds a and b with cursor c1, as after a finished first pull.
    private fun seed() = runBlocking { cache.replaceWith(listOf(poi("a"), poi("b")), "c1") }
    private fun snapshot() = runBlocking { cache.load() }

    @Test fun fullPullThenDeltaMerge() {
        // The first pull gives a, b and x with an unknown code, then c1. The second renames b to
        // b2, adds c, removes a, then c2.
        val source = Source(ok(poi("a"), poi("b"), poi("x", code = "NAVE"), next = "c1"), ok(poi("b", "b2"), poi("c"), removed = listOf("a"), next = "c2"))
        // Unknown category codes are kept in the cache but not shown.
        assertEquals(listOf("a", "b"), load(source))
        // a is gone, b shows its new title, and x stays hidden.
        assertEquals(listOf("b2", "c"), load(source))
        // The first pull has no cursor; the second resumes from c1.
        assertEquals(listOf(null, "c1"), source.cursors)
        // The merge keeps b and x in place and appends c.
        assertEquals(listOf("b", "x", "c") to "c2", snapshot()!!.let { s -> s.pois.map { it.id } to s.cursor })
        assertEquals(42L, snapshot()!!.updatedAt)
    }

    @Test fun notModifiedUnavailableAndNoBackendServeTheCache() {
        seed()
        // NotModified serves the seeded cache unchanged.
        assertEquals(listOf("a", "b"), load(Source(PoiSyncResult.NotModified)))
        // Unavailable also serves the cache.
        assertEquals(listOf("a", "b"), load(Source(PoiSyncResult.Unavailable("falha de rede"))))
        val off = Source(isConfigured = false)
        assertEquals(listOf("a", "b"), load(off))
        // With no backend the source is never asked.
        assertEquals(emptyList<String?>(), off.cursors)
        // None of these cases touches the stored cursor.
        assertEquals("c1", snapshot()!!.cursor)
    }

    @Test fun invalidCursorReloadsInFullOrKeepsThePoisWithoutTheCursor() {
        seed()
        // A rejected cursor leads to one retry with no cursor; that full pull replaces the cache
        // with z alone.
        val source = Source(PoiSyncResult.InvalidCursor, ok(poi("z"), next = "c9"))
        assertEquals(listOf("z"), load(source))
        assertEquals(listOf("c1", null), source.cursors)
        assertEquals("c9", snapshot()!!.cursor)

        seed()
        // If the full retry fails, the cached POIs are still served but the rejected cursor is
        // dropped, so the next pull starts over.
        assertEquals(listOf("a", "b"), load(Source(PoiSyncResult.InvalidCursor, PoiSyncResult.Unavailable("x"))))
        assertNull(snapshot()!!.cursor)
    }

    @Test fun corruptOrForeignCacheIsDroppedAndPulledAgain() = runBlocking {
        // Unparseable content reads as an empty cache and is removed from storage.
        storage.write("{not json")
        assertEquals(emptyList<Any>(), FallbackPoiRepository(Source(), cache).cachedPois())
        assertNull(storage.read())
        // A snapshot with formatVersion 2 is not used: the next pull starts without its c1.
        storage.write("""{"formatVersion":2,"pois":[],"cursor":"c1"}""")
        val source = Source(ok(poi("a"), next = "c1"))
        assertEquals(listOf("a"), load(source))
        assertEquals(listOf<String?>(null), source.cursors)
    }
}

class RemotePoiRepositoryTest {
    /**
     * The last request the mock engine received.
     */
    private var seen: io.ktor.client.request.HttpRequestData? = null

    /**
     * Each call builds a client whose engine records the request and answers with the given status
     * and body, always with ETag "e2"; expectSuccess = false hands non-2xx replies to the
     * repository instead of throwing.
     */
    private fun sync(status: HttpStatusCode, body: String = "", cursor: String? = "c1", etag: String? = "\"e1\"", url: String = "http://backend/") =
        runBlocking {
            RemotePoiRepository(
                RoutingServerConfig(url),
                HttpClient(MockEngine { seen = it; respond(body, status, headersOf(HttpHeaders.ETag, "\"e2\"")) }) { expectSuccess = false },
            ).sync(cursor, etag)
        }

    @Test fun mapsStatusesAndSendsCursorAndEtag() {
        val body = """{"upserted":[{"id":"a","name":"A","categoryCode":"PRACAS","position":{"latitude":1.0,"longitude":2.0},"extra":true}],"nextCursor":"c2"}"""
        // Unknown fields such as extra are ignored, and the response ETag is carried into the
        // result.
        assertEquals(PoiSyncResult.Success(PoiSyncDto(listOf(poi("a", "A").copy(position = GeoPoint(1.0, 2.0))), nextCursor = "c2"), "\"e2\""), sync(HttpStatusCode.OK, body))
        // The cursor goes in the query string and the ETag in If-None-Match.
        assertEquals("c1" to "\"e1\"", seen!!.url.parameters["cursor"] to seen!!.headers[HttpHeaders.IfNoneMatch])
        sync(HttpStatusCode.OK, "{}", cursor = null, etag = null)
        // Without a cursor the query parameter is left out; the path is /pois/sync.
        assertEquals("/pois/sync" to null, seen!!.url.encodedPath to seen!!.url.parameters["cursor"])

        assertEquals(PoiSyncResult.NotModified, sync(HttpStatusCode.NotModified))
        // 400 means the cursor was refused; other error statuses become Unavailable with their
        // code.
        assertEquals(PoiSyncResult.InvalidCursor, sync(HttpStatusCode.BadRequest))
        assertEquals(PoiSyncResult.Unavailable("backend indisponível (429)"), sync(HttpStatusCode.TooManyRequests))
        // A JSON array is not a sync object, so it counts as an invalid response.
        assertEquals(PoiSyncResult.Unavailable("resposta inválida"), sync(HttpStatusCode.OK, "[1,2]"))
    }

    @Test fun networkFailureAndMissingBackendAreUnavailable() {
        // The engine throws IOException on every request.
        val broken = RemotePoiRepository(RoutingServerConfig("http://backend"), HttpClient(MockEngine { throw java.io.IOException("x") }))
        assertEquals(PoiSyncResult.Unavailable("falha de rede"), runBlocking { broken.sync(null) })
        seen = null
        // An empty base URL counts as no backend: the result is Unavailable and no request is
        // sent.
        assertEquals(PoiSyncResult.Unavailable("backend não configurado"), sync(HttpStatusCode.OK, url = ""))
        assertNull(seen)
    }
}
