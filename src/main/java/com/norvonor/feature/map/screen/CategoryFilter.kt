package com.norvonor.feature.map.screen

import com.norvonor.core.map.model.PoiCategory

/** Selection state of a single POI category filter. */
data class CategoryFilter(
    val category: PoiCategory,
    val selected: Boolean,
)
