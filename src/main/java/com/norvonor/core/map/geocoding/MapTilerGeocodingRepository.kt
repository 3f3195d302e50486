/*
 * Turns address text or a coordinate pair into geocoding candidates by calling the MapTiler
 * geocoding endpoint over HTTPS with Ktor. Both public methods check the credentials first. They
 * then build a GET through the request helper and commonParams, and map the response features to
 * candidates. Only address search reads and fills the per-instance session cache. Errors come back
 * as Result failures holding GeocodingException variants, and only coroutine cancellation is
 * thrown.
 */
package com.norvonor.core.map.geocoding

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpResponse
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments
import io.ktor.http.isSuccess
import kotlin.coroutines.cancellation.CancellationException

/**
 * Geocodificador MapTiler. Sem chave → devolve [GeocodingException.MissingKey].
 * Resultados da pesquisa ficam em cache de sessão; debounce e `proximity` ficam a cargo do caller.
 */
class MapTilerGeocodingRepository(
    private val credentials: MapTilerCredentials,
    private val client: HttpClient = buildGeocodingHttpClient(),
    private val log: (String) -> Unit = {},
) : GeocodingRepository {

    // Read and written with the trimmed query together with the options.
    private val cache = GeocodingSessionCache()

    override suspend fun searchAddress(
        query: String,
        options: GeocodingSearchOptions,
    ): Result<List<GeocodingCandidate>> {
        val q = query.trim()
        // Short queries succeed empty before the key check, so they never report MissingKey or
        // touch the network.
        if (q.length < GEOCODING_MIN_QUERY_LENGTH) return Result.success(emptyList())
        if (!credentials.isConfigured) return Result.failure(GeocodingException.MissingKey)
        cache.get(q, options)?.let {
            log("geocoding cache-hit q='$q' (${it.size})")
            return Result.success(it)
        }

        val resp = request {
            get {
                url {
                    protocol = URLProtocol.HTTPS
                    host = MAPTILER_HOST
                    // The query becomes a path segment with ".json" appended.
                    appendPathSegments("geocoding", "$q.json")
                }
                commonParams(options)
                parameter("autocomplete", true)
                parameter("fuzzyMatch", true)
            }
        }.getOrElse { return Result.failure(it) }

        // Features that toCandidate maps to null are dropped, so the list can be shorter than the
        // limit. Empty lists are cached too.
        val list = resp.features.mapNotNull { it.toCandidate() }.take(options.limit)
        cache.put(q, options, list)
        log("geocoding ok q='$q' -> ${list.size}")
        return Result.success(list)
    }

    override suspend fun reverseGeocode(
        latitude: Double,
        longitude: Double,
        options: GeocodingSearchOptions,
    ): Result<GeocodingCandidate?> {
        if (!credentials.isConfigured) return Result.failure(GeocodingException.MissingKey)
        val resp = request {
            get {
                url {
                    protocol = URLProtocol.HTTPS
                    host = MAPTILER_HOST
                    // Longitude comes first: latitude 38.7 and longitude -9.1 give
                    // "-9.1,38.7.json".
                    appendPathSegments("geocoding", "$longitude,$latitude.json")
                }
                // Only the first feature is read, so asking for one is enough.
                commonParams(options.copy(limit = 1))
            }
        }.getOrElse { return Result.failure(it) }
        return Result.success(resp.features.firstOrNull()?.toCandidate())
    }

    private fun HttpRequestBuilder.commonParams(options: GeocodingSearchOptions) {
        parameter("key", credentials.apiKey)
        options.country?.takeIf { it.isNotBlank() }?.let { parameter("country", it) }
        if (options.hasProximity) {
            parameter("proximity", "${options.proximityLongitude},${options.proximityLatitude}")
        }
        parameter("limit", options.limit)
        // "pt-BR" becomes "pt", and a blank language falls back to "pt".
        parameter("language", options.language.substringBefore("-").ifBlank { "pt" })
    }

    private suspend inline fun request(block: suspend HttpClient.() -> HttpResponse): Result<MtResponse> {
        val response = try {
            block(client)
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            log("geocoding network-fail: ${t::class.simpleName}")
            return Result.failure(GeocodingException.Network(t))
        }
        // Checked before isSuccess so a 429 maps to RateLimited rather than Http(429).
        if (response.status.value == 429) return Result.failure(GeocodingException.RateLimited)
        if (!response.status.isSuccess()) return Result.failure(GeocodingException.Http(response.status.value))
        return try {
            Result.success(response.body<MtResponse>())
        } catch (t: Throwable) {
            Result.failure(GeocodingException.Network(t))
        }
    }

    companion object {
        const val MAPTILER_HOST = "api.maptiler.com"
        const val PROVIDER = "maptiler"
    }
}
