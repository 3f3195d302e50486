/*
 * Builds a route summary card from a title, an optional map slot and a list of figures.
 * RouteSummaryCard draws the bordered, elevated surface and passes the figures to RouteStatsRow.
 * RouteStatsRow draws one RouteMetricItem per RouteMetric, left to right in list order. Colours,
 * corner radius and text styles are all read from CicloTheme.
 */
package com.norvonor.core.designsystem.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.norvonor.core.designsystem.theme.CicloTheme

/** One figure of a route: the formatted [value] above its [label]. */
data class RouteMetric(val value: String, val label: String)

/**
 * Card de resumo da rota. O conteúdo do mapa é fornecido pelo chamador via [mapContent];
 * quando nulo, a área do mapa é omitida.
 */
@Composable
fun RouteSummaryCard(
    title: String,
    metrics: List<RouteMetric>,
    modifier: Modifier = Modifier,
    mapContent: (@Composable () -> Unit)? = null,
) {
    val colors = CicloTheme.colors
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(CicloTheme.radii.card),
        color = colors.surface,
        contentColor = colors.textPrimary,
        shadowElevation = 2.dp,
        border = BorderStroke(1.dp, colors.border),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(text = title, color = colors.textPrimary, style = CicloTheme.typography.titleMedium)
            // With no map slot, the 12.dp spacer and the map box are both skipped, so only the
            // 16.dp spacer separates the title from the figures.
            if (mapContent != null) {
                Spacer(Modifier.height(12.dp))
                // The map box has a fixed 140.dp height and clips its content to 12.dp rounded
                // corners, so caller map content cannot change the card's height or draw past
                // those corners.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(140.dp)
                        .clip(RoundedCornerShape(12.dp)),
                    contentAlignment = Alignment.TopStart,
                ) {
                    mapContent()
                }
            }
            Spacer(Modifier.height(16.dp))
            RouteStatsRow(metrics = metrics)
        }
    }
}

@Composable
fun RouteStatsRow(metrics: List<RouteMetric>, modifier: Modifier = Modifier) {
    // SpaceEvenly puts equal gaps before, between and after the items, so three metrics get four
    // equal gaps. An empty list leaves the row empty.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top,
    ) {
        metrics.forEach { RouteMetricItem(value = it.value, label = it.label) }
    }
}

@Composable
fun RouteMetricItem(value: String, label: String, modifier: Modifier = Modifier) {
    val colors = CicloTheme.colors
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = value, color = colors.textPrimary, style = CicloTheme.typography.metric)
        Spacer(Modifier.height(4.dp))
        // The label uses the secondary colour and caption style, so it reads as smaller than the
        // value above it.
        Text(text = label, color = colors.textSecondary, style = CicloTheme.typography.caption)
    }
}
