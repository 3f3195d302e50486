package com.norvonor.core.designsystem.component

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.vector.PathParser

/**
 * Draws an SVG path string ([CicloIcons]) laid out on a 24×24 viewport, scaled to the modifier's
 * size. [strokeWidth] is in viewport units, as in SVG; [fill] paints the area instead of the line.
 */
@Composable
fun LineIcon(
    pathData: String,
    color: Color,
    modifier: Modifier = Modifier,
    strokeWidth: Float = 2f,
    fill: Boolean = false,
) {
    val path = remember(pathData) { PathParser().parsePathString(pathData).toPath() }
    Canvas(modifier) {
        scale(size.width / 24f, size.height / 24f, pivot = Offset.Zero) {
            if (fill) {
                drawPath(path, color)
            } else {
                drawPath(path, color, style = Stroke(strokeWidth, cap = StrokeCap.Round, join = StrokeJoin.Round))
            }
        }
    }
}
