/*
 * Detail screen state; after loading, a null route means no match.
 */
package com.norvonor.feature.routes.detail

import com.norvonor.core.map.SavedRoute

data class RouteDetailState(
    val isLoading: Boolean = true,
    val route: SavedRoute? = null,
)
