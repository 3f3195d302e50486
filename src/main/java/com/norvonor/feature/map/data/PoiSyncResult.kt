/*
 * Sealed set of sync outcomes: a delta with an optional etag, not modified, invalid cursor, or
 * unavailable with a message.
 */
package com.norvonor.feature.map.data

import com.norvonor.core.map.model.PoiSyncDto

sealed interface PoiSyncResult {
    data class Success(val delta: PoiSyncDto, val etag: String?) : PoiSyncResult
    data object NotModified : PoiSyncResult
    data object InvalidCursor : PoiSyncResult
    data class Unavailable(val message: String) : PoiSyncResult
}
