/*
 * Tests the two planners that wrap others. HybridRoutePlanner turns from a local planner to a
 * server only on coverage gaps. RemoteRoutePlanner sends a RouteRequest to the backend's route
 * endpoint through a mocked ktor client and maps HTTP statuses and error bodies to a RouteOutcome.
 * Both tests use a shared two-point request and a minimal PlannedRoute from planned().
 */
package com.norvonor.core.map.routing

import com.norvonor.core.map.model.GeoPoint
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.headersOf
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import java.io.IOException

private val a = GeoPoint(-19.93, -43.94)
private val b = GeoPoint(-19.92, -43.93)
private val request = RouteRequest(listOf(RoutePoint(a), RoutePoint(b)))

/**
 * Only the distance varies, so outcomes built with different distances compare unequal.
 */
private fun planned(distance: Double) = PlannedRoute(
    listOf(a, b), listOf(850, 860), listOf(a, b), listOf(a, b), emptyList(), distance, 10, emptyMap(),
    0.0, 0.0, "g", "p", "profile-v2", emptyList(), 1,
)

class HybridRoutePlannerTest {
    // A stub planner that returns a fixed outcome and counts its calls, showing whether the server
    // was consulted.
    private class Fixed(val outcome: RouteOutcome) : RoutePlanner {
        var calls = 0
        override suspend fun plan(request: RouteRequest) = outcome.also { calls++ }
    }

    // Returns the hybrid's outcome paired with the number of server calls.
    private fun run(local: RouteOutcome, remote: RouteOutcome): Pair<RouteOutcome, Int> {
        val server = Fixed(remote)
        return runBlocking { HybridRoutePlanner(Fixed(local), server).plan(request) } to server.calls
    }

    private val ok = RouteOutcome.Success(planned(1000.0))
    private val serverOk = RouteOutcome.Success(planned(2000.0))
    private fun no(reason: RouteUnavailableReason) = RouteOutcome.Unavailable(reason)

    @Test fun serverIsAskedOnlyOnACoverageGap() {
        // A local success is returned without asking the server.
        assertEquals(ok to 0, run(ok, serverOk))
        // OutsideCoverage, NoTraversableCandidate and Disconnected are the local reasons that make
        // the hybrid ask the server.
        for (gap in listOf(RouteUnavailableReason.OutsideCoverage(listOf(b)), RouteUnavailableReason.NoTraversableCandidate(b), RouteUnavailableReason.Disconnected)) {
            assertEquals(serverOk to 1, run(no(gap), serverOk))
            // A server without data reports the local gap; any other server failure is its own.
            assertEquals(no(gap) to 1, run(no(gap), no(RouteUnavailableReason.DataUnavailable)))
            assertEquals(no(RouteUnavailableReason.CalculationFailed) to 1, run(no(gap), no(RouteUnavailableReason.CalculationFailed)))
        }
        // Other local failures, including an unsupported restriction, are final, and the server is
        // not called.
        for (local in listOf(RouteUnavailableReason.CalculationFailed, RouteUnavailableReason.DataUnavailable, RouteUnavailableReason.UnsupportedRestriction("r1"))) {
            assertEquals(no(local) to 0, run(no(local), serverOk))
        }
    }
}

class RemoteRoutePlannerTest {
    private val format = Json { ignoreUnknownKeys = true }
    /**
     * Counts mock requests. JUnit builds a fresh instance for each test, so the count starts at
     * zero.
     */
    private var requests = 0

    /**
     * The mock fails any request that does not go to the configured base URL with route appended.
     */
    private fun planner(url: String = "http://backend/", reply: () -> Pair<HttpStatusCode, String>) = RemoteRoutePlanner(
        RoutingServerConfig(url),
        HttpClient(MockEngine { req ->
            requests++
            assertEquals("http://backend/route", req.url.toString())
            val (status, body) = reply()
            respond(body, status, headersOf(HttpHeaders.ContentType, "application/json"))
        }) {
            expectSuccess = false
            install(ContentNegotiation) { json(format) }
        },
    )

    private fun plan(p: RemoteRoutePlanner, req: RouteRequest = request) = runBlocking { p.plan(req) }
    private fun reason(o: RouteOutcome) = (o as RouteOutcome.Unavailable).reason

    @Test fun decodesTheRouteAndMapsErrorBodies() {
        val route = planned(1234.0)
        // A 200 carrying an encoded PlannedRoute decodes back to an equal route.
        assertEquals(RouteOutcome.Success(route), plan(planner { HttpStatusCode.OK to format.encodeToString(PlannedRoute.serializer(), route) }))
        // Reason names in error bodies are rebuilt from the request: OutsideCoverage lists both
        // request points, and NoTraversableCandidate names the first.
        assertEquals(
            RouteUnavailableReason.OutsideCoverage(listOf(a, b)),
            reason(plan(planner { HttpStatusCode.UnprocessableEntity to """{"reason":"OutsideCoverage"}""" })),
        )
        assertEquals(RouteUnavailableReason.NoTraversableCandidate(a), reason(plan(planner { HttpStatusCode.BadRequest to """{"reason":"NoTraversableCandidate"}""" })))
        assertEquals(RouteUnavailableReason.DataUnavailable, reason(plan(planner { HttpStatusCode.ServiceUnavailable to """{"reason":"DataUnavailable"}""" })))
        // Unreadable error body, 429 without a reason, and a 200 that is not a route.
        assertEquals(RouteUnavailableReason.CalculationFailed, reason(plan(planner { HttpStatusCode.InternalServerError to "<html>" })))
        assertEquals(RouteUnavailableReason.CalculationFailed, reason(plan(planner { HttpStatusCode.TooManyRequests to "{}" })))
        assertEquals(RouteUnavailableReason.CalculationFailed, reason(plan(planner { HttpStatusCode.OK to """{"geometry":[]}""" })))
    }

    @Test fun networkFailureBlankUrlAndOnePointAreUnavailableWithoutARetry() {
        // An IOException is reported as DataUnavailable after a single attempt, as the request
        // count of 1 shows.
        assertEquals(RouteUnavailableReason.DataUnavailable, reason(plan(planner { throw IOException("sem rede") })))
        assertEquals(1, requests)
        // A blank URL and a one-point request return before any request: the count stays at 1 and
        // the erroring handler never runs.
        assertSame(RouteUnavailableReason.DataUnavailable, reason(plan(planner(url = " ") { error("sem pedido") })))
        assertSame(RouteUnavailableReason.CalculationFailed, reason(plan(planner { error("sem pedido") }, RouteRequest(listOf(RoutePoint(a))))))
        assertEquals(1, requests)
    }
}
