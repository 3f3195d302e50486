/*
 * Wires the map feature into Koin as singletons, plus one view model. Points of interest flow
 * through a repository that pairs remote fetching with a cache held in snapshot storage. Routes
 * come from a planner that combines a local graph planner with a remote one. Geocoding tries a
 * remote repository first and MapTiler second. Each area's log lines go to standard output with
 * their own prefix.
 */
package com.norvonor.feature.map

import com.norvonor.core.map.RideDraftStore
import com.norvonor.core.map.geocoding.FallbackGeocodingRepository
import com.norvonor.core.map.geocoding.GeocodingRepository
import com.norvonor.core.map.geocoding.MapTilerGeocodingRepository
import com.norvonor.core.map.geocoding.RemoteGeocodingRepository
import com.norvonor.core.map.routing.GraphRoutePlanner
import com.norvonor.core.map.routing.HybridRoutePlanner
import com.norvonor.core.map.routing.RemoteRoutePlanner
import com.norvonor.core.map.routing.RoutePlanner
import com.norvonor.feature.map.data.CachedPoiRepository
import com.norvonor.feature.map.data.FallbackPoiRepository
import com.norvonor.feature.map.data.InMemoryPoiSnapshotStorage
import com.norvonor.feature.map.data.PoiRepository
import com.norvonor.feature.map.data.PoiSnapshotStorage
import com.norvonor.feature.map.data.RemotePoiRepository
import com.norvonor.feature.map.screen.MapViewModel
import kotlinx.datetime.Clock
import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

val mapModule: Module = module {
    single<PoiSnapshotStorage> { InMemoryPoiSnapshotStorage() }
    single {
        CachedPoiRepository(
            storage = get(),
            now = { Clock.System.now().toEpochMilliseconds() },
            log = { message -> println("[poi] cache $message") },
        )
    }
    // The remote repository is built inline, so only the fallback wrapper is reachable as
    // PoiRepository.
    single<PoiRepository> {
        FallbackPoiRepository(
            remote = RemotePoiRepository(
                config = get(),
                log = { message -> println("[poi] remote $message") },
            ),
            cache = get<CachedPoiRepository>(),
            log = { message -> println("[poi] $message") },
        )
    }
    single { RideDraftStore() }
    // Both remote and hybrid use the same "[routing]" prefix, so their log lines cannot be told
    // apart.
    single<RoutePlanner> {
        HybridRoutePlanner(
            local = GraphRoutePlanner(),
            remote = RemoteRoutePlanner(
                config = get(),
                log = { message -> println("[routing] $message") },
            ),
            log = { message -> println("[routing] $message") },
        )
    }
    // The fallback takes credentials from Koin, while the primary takes config.
    single<GeocodingRepository> {
        FallbackGeocodingRepository(
            primary = RemoteGeocodingRepository(
                config = get(),
                log = { message -> println("[geocoding] remote $message") },
            ),
            fallback = MapTilerGeocodingRepository(
                credentials = get(),
                log = { message -> println("[geocoding] $message") },
            ),
            log = { message -> println("[geocoding] $message") },
        )
    }
    // Koin fills the constructor from the bindings above and creates one instance per owner, not a
    // singleton.
    viewModelOf(::MapViewModel)
}
