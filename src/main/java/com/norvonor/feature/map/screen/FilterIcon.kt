/*
 * Draws a three-track slider glyph in the theme's primary text colour, with one round knob per
 * track. Every coordinate is a fraction of the 22 dp canvas, so the shape scales with it.
 */
package com.norvonor.feature.map.screen

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp

import com.norvonor.core.designsystem.theme.CicloTheme

/** A small vector "filter" glyph. */
@Composable
internal fun FilterIcon() {
    val ink = CicloTheme.colors.textPrimary
    Canvas(modifier = Modifier.size(22.dp)) {
        // Tracks run from 14% to 86% of the width, and each round cap adds half the stroke at both
        // ends.
        val strokeW = this.size.width * 0.085f
        val leftX = this.size.width * 0.14f
        val rightX = this.size.width * 0.86f
        // Three horizontal slider tracks.
        listOf(0.26f, 0.5f, 0.74f).forEach { fy ->
            val y = this.size.height * fy
            drawLine(
                color = ink,
                start = Offset(leftX, y),
                end = Offset(rightX, y),
                strokeWidth = strokeW,
                cap = StrokeCap.Round,
            )
        }
        // Three round knobs.
        val knobR = this.size.width * 0.085f
        // The knob radius equals the stroke width, so each knob is twice as thick as its track.
        // The knobs are drawn after the lines so they paint over them.
        drawCircle(color = ink, radius = knobR, center = Offset(this.size.width * 0.34f, this.size.height * 0.26f))
        drawCircle(color = ink, radius = knobR, center = Offset(this.size.width * 0.66f, this.size.height * 0.50f))
        drawCircle(color = ink, radius = knobR, center = Offset(this.size.width * 0.40f, this.size.height * 0.74f))
    }
}
