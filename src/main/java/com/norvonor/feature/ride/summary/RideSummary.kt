/*
 * Shows a ride summary screen: the route composable collects the view model's state and one-off
 * effects, then passes that state and callbacks to a stateless screen. The screen shows avoided
 * CO2, distance, duration, calories and heart rate from the state's metrics, a cropped map image,
 * and share and save buttons. Any missing metrics value is shown as zero. Two private helpers
 * format distance and mass with a comma as the decimal separator and a fixed number of decimals.
 */
package com.norvonor.feature.ride.summary

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norvonor.core.common.navigation.Navigator
import com.norvonor.core.common.util.Formatters
import com.norvonor.core.designsystem.component.CicloButton
import com.norvonor.core.designsystem.component.CicloIcons
import com.norvonor.core.designsystem.component.CicloOutlineButton
import com.norvonor.core.designsystem.component.CicloStatusBar
import com.norvonor.core.designsystem.component.LineIcon
import com.norvonor.core.designsystem.resources.Res
import com.norvonor.core.designsystem.resources.resumo_map
import com.norvonor.core.designsystem.theme.CicloTheme
import kotlin.math.roundToInt
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun RideSummaryRoute(
    navigator: Navigator,
    localUserId: String,
    onShareFile: (fileName: String, content: String) -> Unit = { _, _ -> },
    viewModel: RideSummaryViewModel = koinViewModel(),
) {
    // Each new state value from the view model triggers a recomposition of the screen below.
    val state by viewModel.state.collectAsState()
    // Keyed on Unit, so collection starts once and runs until this composable leaves the
    // composition; the collector keeps the navigator and onShareFile captured at first
    // composition, even if later recompositions pass different ones.
    LaunchedEffect(Unit) {
        viewModel.effects.collect(RideSummaryEffectCollector(navigator, onShareFile))
    }
    // Share carries no data, while Save carries the localUserId passed to this route.
    RideSummaryScreen(
        state = state,
        onBack = { navigator.back() },
        onShare = { viewModel.onEvent(RideSummaryEvent.Share) },
        onSave = { viewModel.onEvent(RideSummaryEvent.Save(localUserId)) },
    )
}

@Composable
private fun RideSummaryScreen(
    state: RideSummaryState,
    onBack: () -> Unit,
    onShare: () -> Unit,
    onSave: () -> Unit,
) {
    val c = CicloTheme.colors
    // metrics may be null, so each stat below falls back to zero rather than hiding the stat.
    val m = state.metrics
    Column(Modifier.fillMaxSize().background(c.background).verticalScroll(rememberScrollState())) {
        CicloStatusBar()
        Column(Modifier.fillMaxWidth().padding(horizontal = CicloTheme.spacing.screenHorizontal)) {
            Spacer(Modifier.height(8.dp))
            Box(
                Modifier.size(40.dp).clip(CircleShape).clickable(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) {
                LineIcon(CicloIcons.BACK, c.textPrimary, Modifier.size(24.dp), strokeWidth = 2f)
            }
            Spacer(Modifier.height(6.dp))
            Text("Resumo", color = c.textPrimary, style = CicloTheme.typography.titleLarge)
            Spacer(Modifier.height(14.dp))
            Box(Modifier.fillMaxWidth().height(1.dp).background(c.border))

            Spacer(Modifier.height(22.dp))
            // Mass is shown with four decimals, e.g. 1234 grams renders as "1,2340".
            Text(commaKg4(m?.co2Grams ?: 0), color = c.textPrimary, style = CicloTheme.typography.stat)
            Text("Evita emissão de KG CO2", color = c.textSecondary, style = CicloTheme.typography.body)

            Spacer(Modifier.height(24.dp))
            Box(Modifier.fillMaxWidth().height(1.dp).background(c.border))
            Spacer(Modifier.height(16.dp))
            // SpaceBetween puts the first and last stats against the edges and spreads the four
            // stats evenly between them.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                SummaryStat(commaKm(m?.distanceMeters ?: 0.0), "km", "Distancia")
                SummaryStat(Formatters.duration(m?.durationSeconds ?: 0), "", "Tempo")
                // Calories and heart rate are shown as plain integers, with no formatting.
                SummaryStat((m?.calories ?: 0).toString(), "", "Calorias")
                SummaryStat((m?.avgHeartRate ?: 0).toString(), "", "Cardiaca", heart = true)
            }

            Spacer(Modifier.height(22.dp))
            // mapa do trajeto
            Box(
                Modifier.fillMaxWidth().height(190.dp).clip(RoundedCornerShape(20.dp)),
                contentAlignment = Alignment.TopStart,
            ) {
                // Crop fills the whole 190dp box, and the clip on the parent Box rounds the
                // image's corners.
                Image(
                    painterResource(Res.drawable.resumo_map),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
                // Box draws its children in order, so this label is laid over the top-left corner
                // of the image.
                Surface(
                    Modifier.align(Alignment.TopStart).padding(12.dp),
                    shape = RoundedCornerShape(8.dp),
                    color = c.surface,
                    shadowElevation = 2.dp,
                ) {
                    Text("Belo Horizonte", Modifier.padding(horizontal = 10.dp, vertical = 6.dp), color = c.textPrimary, style = CicloTheme.typography.caption)
                }
            }

            Spacer(Modifier.height(22.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                // Each button takes weight 1f, so the two buttons split the row's width equally
                // after the 12dp gap.
                Box(Modifier.weight(1f)) { CicloButton("Compartilhar", onShare) }
                Box(Modifier.weight(1f)) { CicloOutlineButton("Salvar trecho", onSave) }
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Draws the value in a large metric style and the label underneath it. The unit text and its
 * spacer appear only when unit is non-empty, and heart adds a small filled icon in the error
 * colour after the value.
 */
@Composable
private fun SummaryStat(value: String, unit: String, label: String, heart: Boolean = false) {
    val c = CicloTheme.colors
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.Start) {
            Text(value, color = c.textPrimary, style = CicloTheme.typography.metric.copy(fontSize = 22.sp))
            if (unit.isNotEmpty()) {
                Spacer(Modifier.width(2.dp))
                // The row is bottom-aligned, and this 3dp bottom padding raises the smaller
                // caption so it sits closer to the baseline of the larger value.
                Text(unit, color = c.textSecondary, style = CicloTheme.typography.caption, modifier = Modifier.padding(bottom = 3.dp))
            }
            if (heart) {
                Spacer(Modifier.width(4.dp))
                LineIcon(CicloIcons.HEART, c.error, Modifier.size(13.dp), fill = true)
            }
        }
        Spacer(Modifier.height(3.dp))
        Text(label, color = c.textSecondary, style = CicloTheme.typography.caption)
    }
}

/**
 * Rounds the distance to hundredths of a kilometre, then splits it into a whole part and a
 * two-digit zero-padded fraction. Example: 12345.0 metres gives 1234.5, which rounds to 1235 and
 * renders as "12,35". Zero metres renders as "0,00".
 */
private fun commaKm(meters: Double): String { val v = (meters / 1000.0 * 100).roundToInt(); return "${v / 100},${(v % 100).toString().padStart(2, '0')}" }
/**
 * Converts grams to ten-thousandths of a kilogram, then splits that into a whole part and a
 * four-digit zero-padded fraction. Example: 5 grams gives 50, which renders as "0,0050", and 1234
 * grams gives 12340, which renders as "1,2340".
 */
private fun commaKg4(grams: Int): String { val r = (grams / 1000.0 * 10000).roundToInt(); return "${r / 10000},${(r % 10000).toString().padStart(4, '0')}" }
