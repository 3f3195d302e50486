/*
 * Draws a full-width, clickable rounded card row with a leading line icon, a label and a trailing
 * chevron, all colored and styled from CicloTheme. The caller's modifier styles only the outer
 * Surface, while the inner Row's padding, spacing and icon sizes are fixed.
 */
package com.norvonor.core.designsystem.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.norvonor.core.designsystem.theme.CicloTheme

@Composable
fun CicloListRow(
    iconPath: String,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read once and reused so that the surface, border, icons and text all take their colors from
    // the same theme palette.
    val colors = CicloTheme.colors
    // Passing onClick to Surface makes the whole card the click target, not just the label;
    // fillMaxWidth is chained after the caller's modifier.
    Surface(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = colors.surface,
        contentColor = colors.textPrimary,
        border = BorderStroke(1.dp, colors.border),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Uses the same primary color as the label so the icon and text match.
            LineIcon(
                pathData = iconPath,
                color = colors.textPrimary,
                modifier = Modifier.size(22.dp),
                strokeWidth = 2f,
            )
            Spacer(Modifier.width(14.dp))
            // weight(1f) gives the label all the width left after the fixed icons and spacer,
            // which pins the chevron to the trailing edge.
            Text(
                text = label,
                style = CicloTheme.typography.body,
                color = colors.textPrimary,
                modifier = Modifier.weight(1f),
            )
            // Trailing chevron pointing right
            LineIcon(
                pathData = CicloIcons.CHEVRON_RIGHT,
                color = colors.textSecondary,
                modifier = Modifier.size(20.dp),
                strokeWidth = 2f,
            )
        }
    }
}
