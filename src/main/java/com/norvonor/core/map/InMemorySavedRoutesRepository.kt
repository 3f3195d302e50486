/*
 * Keeps saved routes in a mutable list and answers queries after an artificial delay. list filters
 * by visibility, distance bucket and optional radius, sorts by the chosen key with id as the
 * tie-breaker, then truncates to the limit. save assigns its own id and creation order and puts
 * the route at the front.
 */
package com.norvonor.core.map

import com.norvonor.core.map.model.GeoMath
import com.norvonor.core.map.model.GeoPoint
import com.norvonor.core.map.model.RoutePolyline
import kotlinx.coroutines.delay

/**
 * In-memory [SavedRoutesRepository] with simulated latency; visibility, distance and
 * radius filtering and sorting run in memory.
 */
class InMemorySavedRoutesRepository : SavedRoutesRepository {

    private val items = mutableListOf(
        SavedRoute(
            id = "r1",
            title = "Volta na Pampulha",
            distanceMeters = 8_200.0,
            durationSeconds = 1_850,
            ageLabel = "Ontem",
            route = RoutePolyline(listOf(GeoPoint(-19.851, -43.971), GeoPoint(-19.860, -43.962), GeoPoint(-19.852, -43.953))),
            calories = 72.0,
            safeShare = 0.78,
            favorite = true,
            createdOrder = 4,
        ),
        SavedRoute(
            id = "r2",
            title = "Centro → Savassi",
            distanceMeters = 3_400.0,
            durationSeconds = 900,
            ageLabel = "Há 3 dias",
            route = RoutePolyline(listOf(GeoPoint(-19.921, -43.940), GeoPoint(-19.930, -43.932))),
            calories = 38.0,
            safeShare = 0.52,
            createdOrder = 3,
        ),
        SavedRoute(
            id = "r3",
            title = "Praça da Liberdade → Mangabeiras",
            distanceMeters = 6_100.0,
            durationSeconds = 1_620,
            ageLabel = "Há 5 dias",
            route = RoutePolyline(listOf(GeoPoint(-19.932, -43.938), GeoPoint(-19.946, -43.925), GeoPoint(-19.951, -43.909))),
            calories = 184.0,
            safeShare = 0.64,
            createdOrder = 2,
        ),
        SavedRoute(
            id = "r4",
            title = "Circuito Parque Municipal",
            distanceMeters = 2_400.0,
            durationSeconds = 690,
            ageLabel = "Há 1 semana",
            route = RoutePolyline(listOf(GeoPoint(-19.923, -43.928), GeoPoint(-19.919, -43.933), GeoPoint(-19.923, -43.928))),
            calories = 21.0,
            safeShare = 0.83,
            favorite = true,
            createdOrder = 1,
        ),
    )
    /**
     * Starts above the highest seeded createdOrder (4), so saved routes sort as newer than every
     * seed.
     */
    private var seq: Int = 5

    override suspend fun list(query: RoutesQuery): List<SavedRoute> {
        delay(200)
        val loc = query.location
        val maxR = query.maxProximityMeters
        // A route is kept only if it is public or owned by the viewer, falls in the distance
        // bucket and lies within the optional radius.
        val filtered = items
            .asSequence()
            .filter { r ->
                r.visibility == RouteVisibility.PUBLIC || r.ownerUserId == query.viewerUserId
            }
            .filter { r ->
                when (query.distanceFilter) {
                    RouteDistanceFilter.ALL -> true
                    // The buckets meet at 5 km and 10 km. A route of exactly 5 000 m counts as
                    // SHORT, 8 200 m as MEDIUM, and 10 000 m still as MEDIUM.
                    RouteDistanceFilter.SHORT -> r.distanceMeters <= 5_000
                    RouteDistanceFilter.MEDIUM -> r.distanceMeters > 5_000 && r.distanceMeters <= 10_000
                    RouteDistanceFilter.LONG -> r.distanceMeters > 10_000
                }
            }
            .filter { r -> maxR == null || loc == null || GeoMath.distanceToPolylineMeters(loc, r.route.points) <= maxR }
            .toList()

        val sorted = when (query.sort) {
            RouteSort.PROXIMITY -> {
                // Without a location, proximity order falls back to plain id order.
                if (loc == null) filtered.sortedBy { it.id }
                else filtered.sortedWith(compareBy({ GeoMath.distanceToPolylineMeters(loc, it.route.points) }, { it.id }))
            }
            // Ties in every sort are broken by id, so equal keys always come out in the same
            // order.
            RouteSort.RECENT -> filtered.sortedWith(compareByDescending<SavedRoute> { it.createdOrder }.thenBy { it.id })
            RouteSort.DISTANCE -> filtered.sortedWith(compareBy<SavedRoute> { it.distanceMeters }.thenBy { it.id })
            RouteSort.SAFETY -> filtered.sortedWith(compareByDescending<SavedRoute> { it.safeShare }.thenBy { it.id })
        }
        // A negative limit is treated as zero and gives an empty list.
        return sorted.take(query.limit.coerceAtLeast(0))
    }

    override suspend fun get(id: String): SavedRoute? {
        delay(150)
        return items.firstOrNull { it.id == id }
    }

    override suspend fun save(route: SavedRoute): SavedRoute {
        // Any id or createdOrder on the incoming route is replaced. The first save yields id r5
        // with createdOrder 5.
        val withId = route.copy(id = "r${seq}", createdOrder = seq.toLong())
        seq += 1
        // Inserting at index 0 keeps the newest route first in the backing list.
        items.add(0, withId)
        return withId
    }
}
