/*
 * Sync batch of upserted POIs and removed IDs; absent fields decode as empty or null.
 */
package com.norvonor.core.map.model

import kotlinx.serialization.Serializable

@Serializable
data class PoiSyncDto(
    val upserted: List<PoiDto> = emptyList(),
    val removedIds: List<String> = emptyList(),
    val nextCursor: String? = null,
)
