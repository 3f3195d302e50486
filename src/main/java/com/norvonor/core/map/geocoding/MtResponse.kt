/*
 * Top-level response wrapper, where a missing features field decodes as an empty list.
 */
package com.norvonor.core.map.geocoding

import kotlinx.serialization.Serializable

@Serializable
internal data class MtResponse(val features: List<MtFeature> = emptyList())
