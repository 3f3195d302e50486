package com.norvonor.core.map

/** Saved routes, listed per [RoutesQuery]. */
interface SavedRoutesRepository {
    suspend fun list(query: RoutesQuery): List<SavedRoute>

    /** Null when no route has [id]. */
    suspend fun get(id: String): SavedRoute?

    /** Stores [route] and returns it as stored (with its assigned id). */
    suspend fun save(route: SavedRoute): SavedRoute
}
