package com.norvonor.core.map.render

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.norvonor.core.map.MapController

/**
 * A pluggable map backend that draws the contents of a [MapController].
 */
fun interface MapRenderer {
    /**
     * Because Render is composable, it can only be called from within another composable function.
     */
    @Composable
    fun Render(controller: MapController, modifier: Modifier)
}
