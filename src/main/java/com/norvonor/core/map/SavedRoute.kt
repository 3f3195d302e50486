package com.norvonor.core.map

import com.norvonor.core.map.model.RoutePolyline

/**
 * A saved ride. With no owner and PUBLIC visibility (the defaults) everyone sees it; a PRIVATE
 * route is seen only by [ownerUserId]. Higher [createdOrder] means newer.
 */
data class SavedRoute(
    val id: String,
    val title: String,
    val distanceMeters: Double,
    val durationSeconds: Int,
    val ageLabel: String,
    val route: RoutePolyline,
    val ownerUserId: String? = null,
    val visibility: RouteVisibility = RouteVisibility.PUBLIC,
    val calories: Double = 0.0,
    val safeShare: Double = 0.0,
    val favorite: Boolean = false,
    val createdOrder: Long = 0,
)
