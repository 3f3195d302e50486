package com.norvonor.core.map.render

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.norvonor.core.map.MapController
import com.norvonor.core.map.MapEvent
import com.norvonor.core.map.model.GeoPoint
import com.norvonor.core.map.model.MapViewport
import com.norvonor.core.map.rememberCycleways
import kotlin.math.abs
import kotlin.math.pow

/**
 * Placeholder [MapRenderer] that draws a pseudo-map on a [Canvas].
 *
 * It renders a faint grid "world", the coloured cycleway overlays, the route
 * and the place markers from the controller's render state, and reports taps
 * as [com.norvonor.core.map.MapEvent]s (marker clicks or map clicks).
 */
object FakeMapRenderer : MapRenderer {

    private const val MARKER_RADIUS = 16f
    private const val TAP_TOLERANCE = 28f

    // Placeholder "world" palette.
    private val backgroundColor = Color(0xFF101418)
    private val gridColor = Color(0xFF1B2027)
    private val routeColor = Color(0xFFC7FF24)

    @Composable
    override fun Render(controller: MapController, modifier: Modifier) {
        val state by controller.renderState.collectAsState()
        val cycleways by rememberCycleways()

        Canvas(
            modifier = modifier.pointerInput(state.markers, state.viewport) {
                detectTapGestures { tap ->
                    val size = Size(this@pointerInput.size.width.toFloat(), this@pointerInput.size.height.toFloat())
                    // This picks the marker whose projected position is nearest the tap. With no
                    // markers it is null, and the tap becomes a map click.
                    val hit = state.markers.minByOrNull { marker ->
                        distance(project(marker.position, state.viewport, size), tap)
                    }
                    val hitPos = hit?.let { project(it.position, state.viewport, size) }
                    // Only a marker within TAP_TOLERANCE screen pixels counts as hit. Any farther
                    // tap reports the unprojected geo point instead.
                    if (hit != null && hitPos != null && distance(hitPos, tap) <= TAP_TOLERANCE) {
                        controller.emitEvent(MapEvent.MarkerClicked(hit.id))
                    } else {
                        controller.emitEvent(MapEvent.MapClicked(unproject(tap, state.viewport, size)))
                    }
                }
            },
        ) {
            // Later draws cover earlier ones, so this order layers grid, cycleways, route, then
            // markers on top.
            drawRect(backgroundColor)
            drawGrid()

            // Coloured cycleway overlays (under the route and markers).
            cycleways.forEach { cw ->
                val path = Path().apply {
                    cw.points.forEachIndexed { i, gp ->
                        val o = project(gp, state.viewport, size)
                        if (i == 0) moveTo(o.x, o.y) else lineTo(o.x, o.y)
                    }
                }
                drawPath(path, Color(cw.kind.colorArgb), style = Stroke(width = 3.5f))
            }

            // The planned route, if any.
            state.route?.takeIf { it.points.size >= 2 }?.let { route ->
                val path = Path().apply {
                    route.points.forEachIndexed { i, gp ->
                        val o = project(gp, state.viewport, size)
                        if (i == 0) moveTo(o.x, o.y) else lineTo(o.x, o.y)
                    }
                }
                drawPath(path, routeColor, style = Stroke(width = 8f))
            }

            state.markers.forEach { marker ->
                val pt = project(marker.position, state.viewport, size)
                // Map pin (lime teardrop, ink ring, dark stem) drawn as vector.
                drawPin(pt, marker.selected)
            }
        }
    }

    /** Teardrop map pin anchored at [tip] (the bottom point sits on the place). */
    private fun DrawScope.drawPin(tip: Offset, selected: Boolean) {
        val lime = Color(0xFFC7FF24)
        val limeInk = Color(0xFF0C1F00)
        val stemDark = Color(0xFF0E0E0E)
        val r = 15f
        val cx = tip.x
        // The circle centre sits 1.8 r (27 px) above the tip, so the pin body rises above the
        // place.
        val cy = tip.y - r * 1.8f

        if (selected) {
            // This is a roughly 30% alpha halo, drawn first so the pin body covers its middle.
            drawCircle(Color(0x4DC7FF24), radius = r * 1.5f, center = Offset(cx, cy))
        }
        // Teardrop body: triangle joins the circle's lower rim to the tip.
        val body = Path().apply {
            moveTo(cx, tip.y)
            // The corners sit 0.74 r sideways and 0.66 r down, about 0.99 r from the centre, just
            // inside the circle's rim.
            lineTo(cx - r * 0.74f, cy + r * 0.66f)
            lineTo(cx + r * 0.74f, cy + r * 0.66f)
            close()
        }
        drawPath(body, lime)
        drawCircle(lime, radius = r, center = Offset(cx, cy))
        // Ink ring + dark stem dot.
        drawCircle(limeInk, radius = r * 0.42f, center = Offset(cx, cy), style = Stroke(width = 2.4f))
        drawCircle(stemDark, radius = 4.5f, center = tip)
    }

    private fun DrawScope.drawGrid() {
        val spacing = 64f
        var x = 0f
        // Lines fall every 64 px from 0; a line landing exactly on the edge is skipped.
        while (x < size.width) {
            drawLine(gridColor, Offset(x, 0f), Offset(x, size.height), strokeWidth = 1f)
            x += spacing
        }
        var y = 0f
        while (y < size.height) {
            drawLine(gridColor, Offset(0f, y), Offset(size.width, y), strokeWidth = 1f)
            y += spacing
        }
    }

    private fun DrawScope.drawMarkerInitial(measurer: TextMeasurer, text: String, offset: Offset) {
        val layout: TextLayoutResult = measurer.measure(
            text,
            TextStyle(color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold),
        )
        drawText(
            layout,
            topLeft = Offset(
                x = offset.x - layout.size.width / 2f,
                y = offset.y - layout.size.height / 2f,
            ),
        )
    }

    // --- Minimal linear projection for the placeholder ---

    /** Project a [point] into screen space centered on [viewport]. */
    private fun project(point: GeoPoint, viewport: MapViewport, size: Size): Offset {
        // At zoom 0 this is 256 / 360 ≈ 0.71 px per degree. At zoom 10 it is 1024 × 0.71 ≈ 728 px
        // per degree.
        val scale = 2.0.pow(viewport.zoom) * 256.0 / 360.0 // px per degree
        val dx = (point.longitude - viewport.center.longitude) * scale
        // Latitude increases upward, so flip the Y axis.
        val dy = (viewport.center.latitude - point.latitude) * scale
        return Offset(
            size.width / 2f + dx.toFloat(),
            size.height / 2f + dy.toFloat(),
        )
    }

    /**
     * This inverts project, so project(unproject(o)) gives back o up to float rounding.
     */
    private fun unproject(offset: Offset, viewport: MapViewport, size: Size): GeoPoint {
        val scale = 2.0.pow(viewport.zoom) * 256.0 / 360.0
        val lon = viewport.center.longitude + (offset.x - size.width / 2f) / scale
        val lat = viewport.center.latitude - (offset.y - size.height / 2f) / scale
        return GeoPoint(lat, lon)
    }

    private fun distance(a: Offset, b: Offset): Float {
        val dx = a.x - b.x
        val dy = a.y - b.y
        // This is Manhattan distance, so the hit area is a diamond. A tap 15 px right and 15 px
        // down scores 30 and misses the 28 tolerance, though it is only about 21.2 px away in a
        // straight line.
        return abs(dx) + abs(dy)
    }
}
