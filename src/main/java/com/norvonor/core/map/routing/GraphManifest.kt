package com.norvonor.core.map.routing

/** Provenance of a generated graph asset. */
data class GraphManifest(
    val graphVersion: String,
    val policyVersion: String,
    val generatedAt: String,
    val region: String,
    val directedEdges: Int,
    val turnBans: Int,
)
