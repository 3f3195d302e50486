package com.norvonor.core.map.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * PointOfInterest payload.
 */
@Serializable
data class PoiDto(
    val id: String,
    val name: String,
    val description: String? = null,
    val categoryCode: String,
    val subtype: String? = null,
    val position: GeoPoint,
    val attributes: JsonObject? = null,
    val updatedAt: String? = null,
)
