/*
 * Tests RouteEngine and GraphRoutePlanner on a six-node graph built in memory by testGraph. The
 * graph has a straight street, a bike-lane detour that rejoins it, and end stubs whose midpoints
 * are the start and finish. Expected distances are sums of len entries. Engine tests cover safety
 * bias, one-way masks, turn bans and same-edge trips. Planner tests cover leg joining, unavailable
 * reasons and a degraded snap.
 */
package com.norvonor.core.map.routing

import com.norvonor.core.map.model.GeoMath
import com.norvonor.core.map.model.GeoPoint
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Offsets in degrees from a fixed base. Here 0.001° is about 111 m of latitude or 105 m of
 * longitude.
 */
private fun p(dLat: Double, dLon: Double) = GeoPoint(-19.92 + dLat, -43.94 + dLon)

/**
 * 4 ─s4─ 0 ─s0─ 1 ─s1─ 2 ─s5─ 5 along one parallel ("Rua"; s0/s1 at factor 1.5), and a
 * "Ciclovia" detour 0 ─s2─ 3 ─s3─ 2 north of it at factor 1.0, longer but cheaper at bias 1.
 */
private val nodes = listOf(p(0.0, 0.0), p(0.0, 0.002), p(0.0, 0.004), p(0.0015, 0.002), p(0.0, -0.001), p(0.0, 0.005))
private val segs = listOf(0 to 1, 1 to 2, 0 to 3, 3 to 2, 4 to 0, 2 to 5)
private val len = DoubleArray(6) { GeoMath.haversine(nodes[segs[it].first], nodes[segs[it].second]) }
private val start = p(0.0, -0.0005) // middle of s4
private val finish = p(0.0, 0.0045) // middle of s5
/**
 * Only half of s4 and s5 count: direct ≈ 52 + 209 + 209 + 52 ≈ 523 m, and the detour ≈ 52 + 268 +
 * 268 + 52 ≈ 640 m. Weighted by 1.5, the street middle is ≈ 628 against ≈ 535 for the lane.
 */
private val direct = len[4] / 2 + len[0] + len[1] + len[5] / 2
private val detour = len[4] / 2 + len[2] + len[3] + len[5] / 2

/**
 * By default every segment is open both ways (mask 3), no turn is banned, and the street middles
 * get factor 1.5. s2 and s3 are class 1, Ciclovia, and each node sits at elevation 850.
 */
internal fun testGraph(
    mask: IntArray = IntArray(6) { 3 },
    bans: List<IntArray> = emptyList(),
    factors: DoubleArray = doubleArrayOf(1.5, 1.5, 1.0, 1.0, 1.0, 1.0),
) = RouteGraph.build(
    GraphManifest("g-test", "p-test", "2024-05-01", "teste", 12, bans.size), listOf("Rua", "Ciclovia"),
    DoubleArray(6) { nodes[it].latitude }, DoubleArray(6) { nodes[it].longitude }, IntArray(6) { 850 },
    IntArray(6) { segs[it].first }, IntArray(6) { segs[it].second }, len,
    factors, intArrayOf(0, 0, 1, 1, 0, 0), mask,
    Array(6) { listOf(nodes[segs[it].first], nodes[segs[it].second]) }, bans,
)

class RouteEngineTest {
    private val engine = RouteEngine(testGraph())

    @Test fun safetyBiasPicksTheBikeLaneDetourAndZeroBiasTheShortestPath() {
        val safe = engine.route(start, finish)!!
        assertEquals(detour, safe.distanceMeters, 0.5)
        assertEquals(len[2] + len[3], safe.safeShareMeters, 0.5)
        assertEquals((len[2] + len[3]) / 1000, safe.classKm.getValue("Ciclovia"), 0.001)
        assertEquals(start, safe.polyline.first())
        assertEquals(finish, safe.polyline.last())
        assertEquals(safe.polyline.size, safe.elevations.size)

        val shortest = engine.route(start, finish, safetyBias = 0.0)!!
        assertEquals(direct, shortest.distanceMeters, 0.5)
        // With bias 0 the straight street wins, and no distance lies on a safe class.
        assertEquals(0.0, shortest.safeShare, 0.0)
        assertTrue(p(0.0, 0.002) in shortest.polyline)

        // Factors below 1 under a bias above 1 still cost something: with every factor at 0.5 the
        // shortest path wins.
        val flat = RouteEngine(testGraph(factors = DoubleArray(6) { 0.5 })).route(start, finish, safetyBias = 3.0)!!
        assertEquals(direct, flat.distanceMeters, 0.5)
    }

    @Test fun oneWayHalvesNeedContraflowOrDismount() {
        // s0 and s2 only open 1 → 0 and 3 → 0: eastward from node 0 is against the flow.
        val oneWay = RouteEngine(testGraph(mask = intArrayOf(2, 3, 2, 3, 3, 3)))
        assertNull(oneWay.route(start, finish))
        for (r in listOf(oneWay.route(start, finish, allowContraflow = true), oneWay.route(start, finish, allowDismount = true))) {
            assertEquals(detour, r!!.distanceMeters, 0.5)
            // Either option lets the detour through, and only s2 is ridden against its open
            // direction.
            assertEquals(len[2], r.reverseMeters, 0.5)
        }
    }

    @Test fun bannedTurnForcesTheOtherWay() {
        // No turn from s0 (0 → 1) into s1 (1 → 2).
        val banned = RouteEngine(testGraph(bans = listOf(intArrayOf(0, 0, 1, 0))))
        // At bias 0 the street would win, so the detour distance shows the ban is applied.
        assertEquals(detour, banned.route(start, finish, safetyBias = 0.0)!!.distanceMeters, 0.5)
    }

    @Test fun sameEdgeRidesItDirectlyEitherWayAndTheSameSpotIsZeroLength() {
        val a = p(0.0, 0.0005)
        val b = p(0.0, 0.0015)
        // a and b both lie on s0, so the route stays on that edge for half its length in either
        // direction.
        assertEquals(len[0] / 2, engine.route(a, b)!!.distanceMeters, 0.5)
        val back = engine.route(b, a)!!
        assertEquals(len[0] / 2, back.distanceMeters, 0.5)
        assertEquals(listOf(b, a), listOf(back.polyline.first(), back.polyline.last()))
        val same = engine.route(a, a)!!
        assertEquals(0.0, same.distanceMeters, 0.0)
        assertEquals(3, same.polyline.size)
    }
}

class GraphRoutePlannerTest {
    private val planner = GraphRoutePlanner { RouteEngine(testGraph()) }
    private fun plan(vararg pts: GeoPoint, planner: GraphRoutePlanner = this.planner) =
        runBlocking { planner.plan(RouteRequest(pts.map { RoutePoint(it) })) }

    @Test fun joinsLegsIntoOneRoute() {
        val route = (plan(start, p(0.0015, 0.002), finish) as RouteOutcome.Success).route
        assertEquals(detour, route.distanceMeters, 0.5)
        assertEquals(listOf(start, p(0.0015, 0.002), finish), route.snappedPoints)
        assertEquals(1, route.geometry.count { it == p(0.0015, 0.002) })
        assertEquals(route.geometry.size, route.elevations.size)
        assertEquals("profile-v2", route.profileVersion)
        assertTrue(route.warnings.isEmpty())
    }

    @Test fun unavailableOutcomes() {
        val unavailable = { o: RouteOutcome -> (o as RouteOutcome.Unavailable).reason }
        // Fewer than two points fail before the engine is loaded.
        val noLoad = GraphRoutePlanner { error("não deveria carregar o grafo") }
        // A single point fails as CalculationFailed, and the throwing factory shows the engine is
        // never built.
        assertEquals(RouteUnavailableReason.CalculationFailed, unavailable(plan(start, planner = noLoad)))
        assertEquals(RouteUnavailableReason.DataUnavailable, unavailable(plan(start, finish, planner = GraphRoutePlanner { null })))
        val far = p(0.1, 0.1)
        // far is about 11 km north and 10 km east of the graph.
        assertEquals(RouteUnavailableReason.OutsideCoverage(listOf(far)), unavailable(plan(start, far)))
        // Covered, but ~280 m from the nearest edge.
        val off = p(-0.0025, 0.002)
        assertEquals(RouteUnavailableReason.NoTraversableCandidate(off), unavailable(plan(off, finish)))
        val oneWay = GraphRoutePlanner { RouteEngine(testGraph(mask = intArrayOf(2, 3, 2, 3, 3, 3))) }
        // Both points snap, but with the one-way mask and no contraflow no path joins them.
        assertEquals(RouteUnavailableReason.Disconnected, unavailable(plan(start, finish, planner = oneWay)))
    }

    @Test fun degradedSnapKeepsTheRouteWithAWarning() {
        val near = p(-0.00045, -0.0005) // ~50 m south of s4
        val route = (plan(near, finish) as RouteOutcome.Success).route
        assertEquals(SnapQuality.DEGRADED, route.connectors.first().quality)
        assertEquals(listOf("snap_degraded"), route.warnings.map { it.code })
        // Either 49 or 50 is accepted, so the check does not depend on how the ~50 m distance
        // rounds.
        assertTrue(route.warnings.single().message.matches(Regex("Ponto a (49|50) m da malha pedalável")))
        assertEquals(near, route.geometry.first())
    }
}
