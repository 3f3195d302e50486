package com.norvonor.core.map.routing

import android.app.Application
import com.norvonor.feature.map.data.PoiFixtures
import com.norvonor.testing.attachComposeResources
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RouteGraphTest {
    @Before fun setUp() = attachComposeResources()

    @Test fun loadBhRoutesBetweenTwoFixturesAlongTheGraph() = runBlocking {
        val graph = RouteGraph.loadBh()
        assertEquals(217, graph.nodeCount)
        assertEquals(graph.manifest.directedEdges, graph.halfEdgeCount)
        val planner = GraphRoutePlanner { RouteEngine(graph) }
        fun at(id: String) = RoutePoint(PoiFixtures.all.first { it.id == id }.position)
        suspend fun distance(profile: RouteProfile): Double {
            val outcome = planner.plan(RouteRequest(listOf(at("p10"), at("p15")), profile))
            return (outcome as RouteOutcome.Success).route.distanceMeters
        }
        // Path lengths over the file's segments: the default profile detours along the bike
        // lanes, and without the safety bias the shorter street route wins.
        assertEquals(4386.0, distance(RouteProfile()), 2.0)
        assertEquals(3644.7, distance(RouteProfile(safetyBias = 0.0)), 2.0)
    }
}
