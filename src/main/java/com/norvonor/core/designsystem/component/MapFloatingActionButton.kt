/*
 * Draws a round 52 dp map button on a clickable Surface in the theme's primary colors, and offers
 * a second name that forwards to it unchanged.
 */
package com.norvonor.core.designsystem.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norvonor.core.designsystem.theme.CicloTheme

@Composable
fun MapFloatingActionButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val colors = CicloTheme.colors
    // The caller's modifier comes before size, so a size the caller sets wins over 52 dp.
    Surface(
        onClick = onClick,
        modifier = modifier.size(52.dp),
        shape = CircleShape,
        color = colors.primary,
        contentColor = colors.primaryContent,
        shadowElevation = 6.dp,
    ) {
        // Centers the content, such as an icon, inside the circle.
        Box(contentAlignment = Alignment.Center) {
            content()
        }
    }
}

@Composable
fun MapFloatingButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Passes every argument through and adds no behavior.
    MapFloatingActionButton(onClick = onClick, modifier = modifier, content = content)
}
