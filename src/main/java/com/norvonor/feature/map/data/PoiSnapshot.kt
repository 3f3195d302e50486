/*
 * Serializable record of cached POIs with their sync cursor and update time; every field has a
 * default value.
 */
package com.norvonor.feature.map.data

import com.norvonor.core.map.model.PoiDto
import kotlinx.serialization.Serializable

@Serializable
data class PoiSnapshot(
    val formatVersion: Int = CURRENT_FORMAT_VERSION,
    val pois: List<PoiDto> = emptyList(),
    val cursor: String? = null,
    val updatedAt: Long = 0L,
) {
    companion object {
        const val CURRENT_FORMAT_VERSION: Int = 1
    }
}
