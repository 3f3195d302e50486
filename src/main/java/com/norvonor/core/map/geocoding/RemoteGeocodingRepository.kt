/*
 * Implements the geocoding repository against a remote HTTP server whose base URL comes from the
 * routing config. Forward and reverse lookups each check that the config is set up, build a GET
 * with query parameters, and run it through the shared request helper. That helper turns network
 * errors, HTTP 429, other non-success statuses and unreadable bodies into GeocodingException
 * failures. Reverse lookup keeps only the first candidate.
 */
package com.norvonor.core.map.geocoding

import com.norvonor.core.map.routing.RoutingServerConfig
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess
import kotlin.coroutines.cancellation.CancellationException

/**
 * Geocodificación remota vía el servidor configurado en [RoutingServerConfig].
 */
class RemoteGeocodingRepository(
    private val config: RoutingServerConfig,
    private val client: HttpClient = buildGeocodingHttpClient(),
    private val log: (String) -> Unit = {},
) : GeocodingRepository {

    override suspend fun searchAddress(
        query: String,
        options: GeocodingSearchOptions,
    ): Result<List<GeocodingCandidate>> {
        val q = query.trim()
        // Too-short queries succeed with an empty list before any config check or network call, so
        // typing a single character never fails.
        if (q.length < GEOCODING_MIN_QUERY_LENGTH) return Result.success(emptyList())
        if (!config.isConfigured) return Result.failure(GeocodingException.MissingKey)
        return request {
            get(config.baseUrl.trimEnd('/') + "/geocode/search") {
                parameter("q", q)
                parameter("limit", options.limit)
                parameter("lang", options.language)
                // Country is sent only when it is non-null and non-blank.
                options.country?.takeIf { it.isNotBlank() }?.let { parameter("country", it) }
                // Latitude and longitude are sent together, only when proximity is set.
                if (options.hasProximity) {
                    parameter("lat", options.proximityLatitude)
                    parameter("lon", options.proximityLongitude)
                }
            }
        }.onSuccess {
            log("geocoding remote ok q='$q' -> ${it.size}")
        }
    }

    /** Reverse geocoding vía GET `/geocode/reverse`. Devuelve el primer candidato o null. */
    override suspend fun reverseGeocode(
        latitude: Double,
        longitude: Double,
        options: GeocodingSearchOptions,
    ): Result<GeocodingCandidate?> {
        if (!config.isConfigured) return Result.failure(GeocodingException.MissingKey)
        // Only language is sent here; limit, country and proximity from options are ignored. An
        // empty list maps to a null result.
        return request {
            get(config.baseUrl.trimEnd('/') + "/geocode/reverse") {
                parameter("lat", latitude)
                parameter("lon", longitude)
                parameter("lang", options.language)
            }
        }.map { it.firstOrNull() }
    }

    /** Ejecuta la petición y traduce los fallos de red, HTTP y de lectura a [GeocodingException]. */
    private suspend inline fun request(
        block: suspend HttpClient.() -> HttpResponse,
    ): Result<List<GeocodingCandidate>> {
        val response = try {
            client.block()
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being reported as a network
            // failure.
            throw e
        } catch (t: Throwable) {
            log("geocoding remote network-fail: ${t::class.simpleName}")
            return Result.failure(GeocodingException.Network(t))
        }
        // Checked before the generic success test so rate limiting gets its own error instead of
        // Http(429).
        if (response.status.value == 429) return Result.failure(GeocodingException.RateLimited)
        if (!response.status.isSuccess()) return Result.failure(GeocodingException.Http(response.status.value))
        // A body that cannot be read as a candidate list also becomes a Network failure, because
        // recoverCatching turns the thrown exception back into a failed Result.
        return runCatching { response.body<List<GeocodingCandidate>>() }
            .recoverCatching { throw GeocodingException.Network(it) }
    }
}
