package com.norvonor.feature.routes.list

/** One-shot effects of the routes list. */
internal sealed interface RoutesEffect {
    data class NavigateToDetail(val routeId: String) : RoutesEffect
}
