package com.norvonor.core.map

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState

/** Loads cycleway segments, falling back to an empty list on failure. */
@Composable
fun rememberCycleways(): State<List<CyclewaySegment>> =
    produceState(emptyList()) {
        // Any load failure leaves the map with no cycleways instead of propagating.
        value = try { Cycleways.loadBh() } catch (_: Throwable) { emptyList() }
    }
