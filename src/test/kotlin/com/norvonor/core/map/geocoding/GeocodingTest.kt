/*
 * Tests two geocoding repositories over a ktor MockEngine: RemoteGeocodingRepository, built on the
 * routing server's base URL, and MapTilerGeocodingRepository, built on a MapTiler key. It also
 * tests the label helpers of GeocodingCandidate. Each request is recorded so tests can inspect its
 * path and query. Failures come back as Result failures of GeocodingException.
 */
package com.norvonor.core.map.geocoding

import com.norvonor.core.map.routing.RoutingServerConfig
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.MockRequestHandleScope
import io.ktor.client.engine.mock.respond
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.HttpRequestData
import io.ktor.client.request.HttpResponseData
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.headersOf
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * Shared by every test in this file and never reset by the client helper, so tests that inspect it
 * clear it first.
 */
private val requests = mutableListOf<HttpRequestData>()

private fun client(reply: MockRequestHandleScope.(HttpRequestData) -> HttpResponseData) =
    HttpClient(MockEngine { requests += it; reply(it) }) {
        // Without this, ktor would throw on 429 or 503 before the repository could map the status
        // to a typed exception.
        expectSuccess = false
        install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
    }

private fun MockRequestHandleScope.reply(body: String, status: HttpStatusCode = HttpStatusCode.OK) =
    respond(body, status, headersOf(HttpHeaders.ContentType, "application/json"))

private fun <T> Result<T>.error() = exceptionOrNull()
/**
 * Proximity bias for searches. It is sent as separate lat and lon parameters to the backend and as
 * a lon,lat pair to MapTiler.
 */
private val near = GeocodingSearchOptions(proximityLatitude = -19.93, proximityLongitude = -43.94)

class RemoteGeocodingRepositoryTest {
    private fun repo(url: String = "http://backend", reply: MockRequestHandleScope.(HttpRequestData) -> HttpResponseData) =
        RemoteGeocodingRepository(RoutingServerConfig(url), client(reply))

    @Test fun searchSendsTheQueryAndMapsStatuses() = runBlocking {
        requests.clear()
        val body = """[{"id":"place-1","label":"Praça Sete, Centro, Belo Horizonte","latitude":-19.919,"longitude":-43.938,"name":"Praça Sete","extra":1}]"""
        // The query is sent trimmed, and a limit of 5, pt-BR language and br country are added to
        // it.
        val found = repo { reply(body) }.searchAddress(" praça sete ", near).getOrThrow()
        assertEquals(listOf("Praça Sete" to -19.919), found.map { it.name to it.latitude })
        val url = requests.single().url
        assertEquals("/geocode/search", url.encodedPath)
        assertEquals(listOf("praça sete", "5", "pt-BR", "br", "-19.93", "-43.94"), listOf("q", "limit", "lang", "country", "lat", "lon").map { url.parameters[it] })

        assertEquals(GeocodingException.RateLimited, repo { reply("{}", HttpStatusCode.TooManyRequests) }.searchAddress("praça").error())
        assertEquals(GeocodingException.Http(503), repo { reply("{}", HttpStatusCode.ServiceUnavailable) }.searchAddress("praça").error())
        // A 200 whose body is not a list is reported as Network, the same as a thrown IOException.
        assertEquals(GeocodingException.Network::class, repo { reply("""{"not":"a list"}""") }.searchAddress("praça").error()!!::class)
        assertEquals(GeocodingException.Network::class, repo { throw java.io.IOException("sem rede") }.searchAddress("praça").error()!!::class)
        // Short queries and a missing backend send nothing.
        assertEquals(emptyList<GeocodingCandidate>(), repo { error("sem pedido") }.searchAddress(" ab ").getOrThrow())
        assertEquals(GeocodingException.MissingKey, repo(url = "") { error("sem pedido") }.searchAddress("praça").error())
    }

    @Test fun reverseGivesTheFirstCandidateOrNull() = runBlocking {
        requests.clear()
        val first = repo { reply("""[{"id":"a","label":"A","latitude":1.0,"longitude":2.0},{"id":"b","label":"B","latitude":3.0,"longitude":4.0}]""") }
        // Of two candidates the first is returned, and an empty list gives a successful null.
        assertEquals("a", first.reverseGeocode(1.0, 2.0).getOrThrow()!!.id)
        assertEquals("/geocode/reverse", requests.single().url.encodedPath)
        assertNull(repo { reply("[]") }.reverseGeocode(1.0, 2.0).getOrThrow())
    }
}

class MapTilerGeocodingRepositoryTest {
    /**
     * Two features: a complete one, and one whose center has a single coordinate. The search
     * yields exactly one candidate, so the second is dropped.
     */
    private val feature = """{"features":[{"id":"poi.1","text":"Praça da Liberdade","place_name":"Praça da Liberdade, Funcionários, Belo Horizonte, Brasil",
        "center":[-43.938,-19.932],"relevance":0.9,"context":[{"id":"municipality.1","text":"Belo Horizonte"},{"id":"region.2","text":"Minas Gerais"},
        {"id":"country.3","text":"Brasil"}]},{"id":"bad","text":"Sem centro","center":[1.0]}]}"""

    private fun repo(key: String = "k3y", reply: MockRequestHandleScope.(HttpRequestData) -> HttpResponseData) =
        MapTilerGeocodingRepository(MapTilerCredentials(key), client(reply))

    @Test fun searchMapsFeaturesAndCachesTheAnswer() = runBlocking {
        requests.clear()
        val maptiler = repo { reply(feature) }
        val candidate = maptiler.searchAddress("Praça da Liberdade", near).getOrThrow().single()
        // center is [lon, lat], and the candidate gets latitude −19.932 and longitude −43.938.
        // City, state and country come from the context entries, and the provider is maptiler.
        assertEquals(
            GeocodingCandidate(
                "poi.1", "Praça da Liberdade, Funcionários, Belo Horizonte, Brasil", -19.932, -43.938, "Praça da Liberdade",
                "Belo Horizonte", "Minas Gerais", "Brasil", "maptiler", 0.9,
            ),
            candidate,
        )
        val url = requests.single().url
        assertEquals("api.maptiler.com", url.host)
        // The query is the last path segment with a .json suffix. Key, country, lon,lat proximity,
        // limit and a two-letter language go in the query string.
        assertEquals("Praça da Liberdade.json", url.segments.last())
        assertEquals(listOf("k3y", "br", "-43.94,-19.93", "5", "pt"), listOf("key", "country", "proximity", "limit", "language").map { url.parameters[it] })
        // The same query (trimmed) is served from the session cache.
        maptiler.searchAddress(" Praça da Liberdade ", near)
        // There is still only one request after the padded repeat, so the cache key is the trimmed
        // query.
        assertEquals(1, requests.size)

        maptiler.reverseGeocode(-19.932, -43.938)
        // Reverse lookups put lon,lat as the last path segment under geocoding.
        assertEquals(listOf("geocoding", "-43.938,-19.932.json"), requests.last().url.segments.takeLast(2))
    }

    @Test fun errorsAreTyped() = runBlocking {
        assertEquals(GeocodingException.MissingKey, repo(key = " ") { error("sem pedido") }.searchAddress("praça").error())
        assertEquals(GeocodingException.RateLimited, repo { reply("{}", HttpStatusCode.TooManyRequests) }.searchAddress("praça").error())
        assertEquals(GeocodingException.Http(401), repo { reply("{}", HttpStatusCode.Unauthorized) }.reverseGeocode(1.0, 2.0).error())
        assertEquals(GeocodingException.Network::class, repo { reply("não é json") }.searchAddress("praça").error()!!::class)
    }
}

class GeocodingCandidateTest {
    private fun c(label: String, name: String? = null, city: String? = null, state: String? = null, country: String? = null) =
        GeocodingCandidate(null, label, 0.0, 0.0, name, city, state, country)

    @Test fun labels() {
        // A blank name gives way to the full label, and with no city, state or country there is no
        // secondary line.
        assertEquals("Rua A, 10" to null, c("Rua A, 10", name = " ").let { it.primaryLabel to it.secondaryLabel })
        // Here the name leads the label, and the text after it becomes the secondary label.
        assertEquals("Savassi" to "Belo Horizonte, MG", c("Savassi, Belo Horizonte, MG", name = "Savassi").let { it.primaryLabel to it.secondaryLabel })
        // Parts already in the label, or repeated, are dropped.
        assertEquals("Minas Gerais · Brasil", c("Savassi BH", name = "Sav", city = "savassi", state = "Minas Gerais", country = "Brasil").secondaryLabel)
        // city matches the label and is dropped; state and country are equal, so that value
        // appears once.
        assertEquals("Brasil", c("Centro", city = "Centro", state = "Brasil", country = "Brasil").secondaryLabel)
        // Every remaining part matches the label case-insensitively, so secondaryLabel is null.
        assertNull(c("Centro", name = "Centro", city = "centro").secondaryLabel)
    }
}
