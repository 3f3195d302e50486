/*
 * Serializable pair of an optional id and text, both defaulting to null.
 */
package com.norvonor.core.map.geocoding

import kotlinx.serialization.Serializable

@Serializable
data class MtContext(
    val id: String? = null,
    val text: String? = null,
)
