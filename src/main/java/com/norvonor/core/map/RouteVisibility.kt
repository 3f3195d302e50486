/*
 * Two visibility levels, PRIVATE or PUBLIC; no other value exists.
 */
package com.norvonor.core.map

enum class RouteVisibility {
    PRIVATE,
    PUBLIC
}
