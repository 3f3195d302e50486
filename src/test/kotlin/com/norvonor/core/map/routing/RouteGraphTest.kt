package com.norvonor.core.map.routing

import com.norvonor.feature.map.data.PoiFixtures
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RouteGraphTest {
    @Test fun loadBhRoutesBetweenTwoFixturesAlongTheGraph() = runBlocking {
        val graph = RouteGraph.loadBh()
        assertEquals(217, graph.nodeCount)
        assertEquals(graph.manifest.directedEdges, graph.halfEdgeCount)
        val planner = GraphRoutePlanner { RouteEngine(graph) }
        fun at(id: String) = RoutePoint(PoiFixtures.all.first { it.id == id }.position)
        suspend fun plan(profile: RouteProfile): PlannedRoute =
            (planner.plan(RouteRequest(listOf(at("p5"), at("p6")), profile)) as RouteOutcome.Success).route
        // Path lengths over the file's segments: the default profile detours along the ciclovia,
        // without the safety bias the street route wins, and contraflow cuts through a one-way.
        assertEquals(3195.1, plan(RouteProfile()).distanceMeters, 2.0)
        assertEquals(2567.9, plan(RouteProfile(safetyBias = 0.0)).distanceMeters, 2.0)
        val contra = plan(RouteProfile(allowContraflow = true))
        assertEquals(2136.4, contra.distanceMeters, 2.0)
        assertEquals(259.0, contra.reverseMeters, 2.0)
    }
}
