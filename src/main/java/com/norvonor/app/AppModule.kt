package com.norvonor.app

import com.norvonor.app.map.MapLibreMapRenderer
import com.norvonor.core.map.geocoding.MapTilerCredentials
import com.norvonor.core.map.render.MapRenderer
import com.norvonor.core.map.routing.RoutingServerConfig
import org.koin.core.module.Module
import org.koin.dsl.module

val appModule: Module = module {
    single { RoutingServerConfig(BuildConfig.ROUTING_SERVER_URL) }
    single { MapTilerCredentials(BuildConfig.MAPTILER_KEY) }
    single<MapRenderer> { MapLibreMapRenderer() }
}
