package com.norvonor.core.map.render

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.norvonor.core.map.MapController

/**
 * The map surface. It renders what the [MapController] currently holds by delegating to [renderer].
 *
 * [renderer] is injectable and defaults to [FakeMapRenderer].
 */
@Composable
fun CicloMapView(
    controller: MapController,
    modifier: Modifier = Modifier,
    renderer: MapRenderer = FakeMapRenderer,
) {
    // All drawing is delegated, so the injected renderer alone decides what this surface shows.
    renderer.Render(controller, modifier)
}
