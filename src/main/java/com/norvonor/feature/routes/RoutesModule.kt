/*
 * Wires the routes feature into Koin: one shared repository instance bound to its interface, plus
 * both route screens' view models built by constructor injection.
 */
package com.norvonor.feature.routes

import com.norvonor.core.map.InMemorySavedRoutesRepository
import com.norvonor.core.map.SavedRoutesRepository
import com.norvonor.feature.routes.detail.RouteDetailViewModel
import com.norvonor.feature.routes.list.RoutesViewModel
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.dsl.module

val routesModule = module {
    single<SavedRoutesRepository> { InMemorySavedRoutesRepository() }
    viewModelOf(::RoutesViewModel)
    viewModelOf(::RouteDetailViewModel)
}
