/*
 * Builds the point-of-interest pieces: a category checkbox, a category row and a map marker, all
 * colored from CicloTheme. PoiCategoryRow places a color dot, a weighted label and PoiCheckbox in
 * a row. The row and the checkbox report the negated current value through the same callback, so
 * the caller holds the checked state and must pass the new value back for anything to change.
 * PoiMarker paints its discs on a Canvas and lays the initial over them as Text.
 */
package com.norvonor.core.designsystem.component

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norvonor.core.designsystem.theme.CicloTheme

/**
 * Selección múltiple de categoría. Cuadrado redondeado que se
 * rellena con acento y un check al activar; vacío con borde fino al desactivar.
 */
@Composable
fun PoiCheckbox(checked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier = Modifier) {
  val c = CicloTheme.colors
  val shape = RoundedCornerShape(7.dp)
  // Clipping before background and border keeps the fill inside the 7dp corners. A click only
  // reports !checked, so the box redraws only when the caller recomposes it with a new value.
  Box(
    modifier =
      modifier
        .size(24.dp)
        .clip(shape)
        .background(if (checked) c.primary else Color.Transparent)
        .border(2.dp, if (checked) c.primary else c.textSecondary, shape)
        .clickable { onCheckedChange(!checked) },
    contentAlignment = Alignment.Center) {
      if (checked) {
        val stroke = c.primaryContent
        Canvas(Modifier.size(14.dp)) {
          // Check points are fractions of the 14dp canvas, so the first point sits 20% across and
          // 55% down at any density.
          val path =
            Path().apply {
              moveTo(size.width * 0.20f, size.height * 0.55f)
              lineTo(size.width * 0.42f, size.height * 0.78f)
              lineTo(size.width * 0.82f, size.height * 0.26f)
            }
          // The stroke width of 2.5 is in pixels, not dp.
          drawPath(path, stroke, style = Stroke(width = 2.5f, cap = StrokeCap.Round, join = StrokeJoin.Round))
        }
      }
    }
}

/**
 * Una fila de categoría con checkbox a la derecha: punto de color + etiqueta. Toda la fila
 * alterna la categoría.
 */
@Composable
fun PoiCategoryRow(
  label: String,
  colorArgb: Long,
  checked: Boolean,
  onCheckedChange: (Boolean) -> Unit,
  modifier: Modifier = Modifier,
) {
  val c = CicloTheme.colors
  Row(
    modifier =
      modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(14.dp))
        .clickable { onCheckedChange(!checked) }
        .padding(horizontal = 4.dp, vertical = 12.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // Color(Long) reads colorArgb as packed ARGB, so the alpha byte must be set or the dot is
    // transparent.
    Box(Modifier.size(28.dp).clip(CircleShape).background(Color(colorArgb)))
    Spacer(Modifier.width(14.dp))
    Text(
      label,
      color = c.textPrimary,
      style = CicloTheme.typography.body,
      modifier = Modifier.weight(1f),
    )
    // The same callback is passed on, so a tap on the row or on the checkbox toggles the same way.
    PoiCheckbox(checked = checked, onCheckedChange = onCheckedChange)
  }
}

/**
 * Marcador de POI pintado sobre el mapa: un círculo del color de la categoría con la inicial en
 * blanco. Al estar seleccionado se proyecta un halo en el acento de la app y se engrosa.
 */
@Composable
fun PoiMarker(colorArgb: Long, initial: String, modifier: Modifier = Modifier, selected: Boolean = false) {
  val c = CicloTheme.colors
  val size = if (selected) 40.dp else 34.dp
  Box(modifier.size(size), contentAlignment = Alignment.Center) {
    Canvas(Modifier.matchParentSize()) {
      // Inside the Canvas, size means the draw area in pixels, not the local dp value of the same
      // name.
      val r = this.size.minDimension / 2f
      if (selected) drawCircle(color = c.primary, radius = r)
      // At 40dp selected, r is 20dp and the disc is 16dp, which leaves a 4dp ring of the primary
      // color as the halo.
      val disco = if (selected) r * 0.8f else r
      drawCircle(color = Color(colorArgb), radius = disco)
      drawCircle(color = Color.White, radius = disco, style = Stroke(width = 3f))
    }
    // Later children draw on top, so the initial appears centered over the Canvas discs.
    Text(initial, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
  }
}
