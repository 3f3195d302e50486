/*
 * Checks the list queries of InMemorySavedRoutesRepository against its seeded routes r1 to r4,
 * plus routes saved during a test, always comparing ids in listed order. Routes are saved with an
 * empty id, and tests compare the id that save returns. Visibility, distance buckets, sort orders,
 * proximity radius and limit are each exercised.
 */
package com.norvonor.core.map

import com.norvonor.core.map.model.GeoPoint
import com.norvonor.core.map.model.RoutePolyline
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test

class SavedRoutesRepositoryTest {
    private val repo = InMemorySavedRoutesRepository()
    private val seeded = listOf("r1", "r2", "r3", "r4")

    private suspend fun ids(query: RoutesQuery) = repo.list(query).map { it.id }

    /**
     * Only distance, owner and visibility vary; every other field is a fixed placeholder.
     */
    private suspend fun save(meters: Double, owner: String? = null, visibility: RouteVisibility = RouteVisibility.PUBLIC) =
        repo.save(SavedRoute("", "t", meters, 60, "Hoje", RoutePolyline(listOf(GeoPoint(-19.9, -43.9))), owner, visibility)).id

    @Test
    fun aPrivateRouteIsSeenOnlyByItsOwnerAndNewestFirst() = runTest {
        val mine = save(1_000.0, "u1", RouteVisibility.PRIVATE)
        // The owner sees the new private route ahead of the seeded ones, while another viewer and
        // an anonymous query see only the seeded list.
        assertEquals(listOf(mine) + seeded, ids(RoutesQuery(viewerUserId = "u1")))
        assertEquals(seeded, ids(RoutesQuery(viewerUserId = "u2")))
        assertEquals(seeded, ids(RoutesQuery()))
    }

    @Test
    fun distanceFiltersIncludeTheirUpperBound() = runTest {
        val five = save(5_000.0)
        val ten = save(10_000.0)
        val over = save(10_000.5)
        fun by(filter: RouteDistanceFilter) = RoutesQuery(distanceFilter = filter, sort = RouteSort.DISTANCE)
        // Exactly 5 000 m falls in SHORT and 10 000 m in MEDIUM, while 10 000.5 m is LONG, so each
        // bucket's upper bound is inclusive.
        assertEquals(listOf("r4", "r2", five), ids(by(RouteDistanceFilter.SHORT)))
        assertEquals(listOf("r3", "r1", ten), ids(by(RouteDistanceFilter.MEDIUM)))
        assertEquals(listOf(over), ids(by(RouteDistanceFilter.LONG)))
    }

    @Test
    fun sortsRadiusAndLimit() = runTest {
        assertEquals(listOf("r4", "r2", "r3", "r1"), ids(RoutesQuery(sort = RouteSort.DISTANCE)))
        assertEquals(listOf("r4", "r1", "r3", "r2"), ids(RoutesQuery(sort = RouteSort.SAFETY)))
        // Savassi lies on r2, then Praça da Liberdade (r3) and Parque Municipal (r4) are closest.
        val savassi = GeoPoint(-19.930, -43.932)
        assertEquals(listOf("r2", "r3", "r4", "r1"), ids(RoutesQuery(location = savassi)))
        assertEquals(listOf("r2"), ids(RoutesQuery(location = savassi, maxProximityMeters = 100.0)))
        assertEquals(seeded, ids(RoutesQuery(sort = RouteSort.PROXIMITY)))
        assertEquals(listOf("r1", "r2"), ids(RoutesQuery(limit = 2)))
        assertEquals(emptyList<String>(), ids(RoutesQuery(limit = -1)))
    }
}
