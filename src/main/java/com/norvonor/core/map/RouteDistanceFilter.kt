/*
 * Distance categories a RoutesQuery can filter by; ALL is the default there.
 */
package com.norvonor.core.map

enum class RouteDistanceFilter {
    ALL,
    SHORT,
    MEDIUM,
    LONG
}
