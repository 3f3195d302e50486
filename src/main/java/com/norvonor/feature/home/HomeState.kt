/*
 * Holds the immutable snapshot the home screen renders. Each update produces a new copy, so the
 * route list, its loading flag and the location fields change together as the view model sets
 * them.
 */
package com.norvonor.feature.home

import com.norvonor.core.map.SavedRoute
import com.norvonor.core.map.model.GeoPoint

data class HomeState(
    val greeting: String = "Bom dia, James",
    val hook: String = "Pronto para pedalar?",
    val distanceIncrease: String = "65%",
    val yesterday: String = "Ontem: 18.5 km",
    val stats: List<HomeStat> = listOf(
        HomeStat("10.9", "km", "Distancia"),
        HomeStat("4.67", "km", "R\u00edtimo"),
        HomeStat("47,03", "min", "Tempo"),
    ),
    val routes: List<SavedRoute> = emptyList(),
    val routesLoading: Boolean = true,
    val location: GeoPoint? = null,
    val locationState: HomeLocationState = HomeLocationState.LOADING,
    val events: List<EventItem> = listOf(
        EventItem("CicleWeb", "Evento de 10km de distancia"),
        EventItem("CicleWeb", "Evento de 10km de distancia"),
        EventItem("CicleWeb", "Evento de 10km de distancia"),
    ),
)
