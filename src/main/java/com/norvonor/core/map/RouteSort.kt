/*
 * Orderings a RoutesQuery can ask for; its default is RECENT or PROXIMITY.
 */
package com.norvonor.core.map

enum class RouteSort {
    PROXIMITY,
    RECENT,
    DISTANCE,
    SAFETY
}
