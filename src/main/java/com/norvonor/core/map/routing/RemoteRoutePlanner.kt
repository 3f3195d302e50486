/*
 * Plans a route by posting the request as JSON to a remote service and returning every result as a
 * RouteOutcome instead of throwing. plan checks the configuration and the point count, then sends
 * one POST. A transport error becomes DataUnavailable, a 2xx body is decoded as PlannedRoute, and
 * any other status has its error reason translated by reasonFromCode. Log messages go to the
 * injected log function, which discards them by default.
 */
package com.norvonor.core.map.routing

import com.norvonor.core.map.geocoding.geocodingHttpEngine
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.json.Json

/** Talks to the planning service: `POST /route`, no retries, bounded timeouts. */
class RemoteRoutePlanner(
    private val config: RoutingServerConfig,
    private val client: HttpClient = HttpClient(geocodingHttpEngine()) {
        /**
         * Non-2xx responses come back instead of being thrown, so plan can read the service's
         * error body.
         */
        expectSuccess = false
        install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
        install(HttpTimeout) {
            requestTimeoutMillis = 15_000
            connectTimeoutMillis = 5_000
        }
    },
    private val log: (String) -> Unit = {},
) : RoutePlanner {

    override suspend fun plan(request: RouteRequest): RouteOutcome {
        if (!config.isConfigured) return RouteOutcome.Unavailable(RouteUnavailableReason.DataUnavailable)
        if (request.points.size < 2) {
            return RouteOutcome.Unavailable(RouteUnavailableReason.CalculationFailed)
        }
        val response: HttpResponse = try {
            // Trailing slashes are trimmed, so a base ending in "/" still gives a single slash
            // before route.
            client.post("${config.baseUrl.trimEnd('/')}/route") {
                contentType(ContentType.Application.Json)
                setBody(request)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            log("remote route network-fail: ${t::class.simpleName}")
            return RouteOutcome.Unavailable(RouteUnavailableReason.DataUnavailable)
        }
        if (response.status.isSuccess()) {
            return try {
                RouteOutcome.Success(response.body<PlannedRoute>())
            } catch (_: Throwable) {
                RouteOutcome.Unavailable(RouteUnavailableReason.CalculationFailed)
            }
        }
        // A missing or unreadable error body gives a null reason, which reasonFromCode maps to
        // CalculationFailed.
        val err = runCatching { response.body<RemoteError>() }.getOrNull()
        log("remote route ${response.status.value}: ${err?.reason}")
        return RouteOutcome.Unavailable(
            reasonFromCode(err?.reason, request),
        )
    }

    // Codes must match exactly. pts.first() cannot fail because plan has already rejected requests
    // with fewer than two points.
    private fun reasonFromCode(code: String?, request: RouteRequest): RouteUnavailableReason {
        val pts = request.points.map { it.position }
        return when (code) {
            "DataUnavailable" -> RouteUnavailableReason.DataUnavailable
            "UnsupportedRestriction" -> RouteUnavailableReason.UnsupportedRestriction(null)
            "Disconnected" -> RouteUnavailableReason.Disconnected
            "NoTraversableCandidate" -> RouteUnavailableReason.NoTraversableCandidate(pts.first())
            "OutsideCoverage" -> RouteUnavailableReason.OutsideCoverage(pts)
            else -> RouteUnavailableReason.CalculationFailed
        }
    }
}
