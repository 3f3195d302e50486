package com.norvonor.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.norvonor.core.designsystem.theme.CicloTheme

/**
 * Panel fixed to the bottom of a screen: rounded top corners, a grab handle, then [content]. It
 * neither drags nor hides; the caller places it (e.g. Alignment.BottomCenter).
 */
@Composable
fun CicloBottomSheet(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    val c = CicloTheme.colors
    val r = CicloTheme.radii.bottomSheet
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(topStart = r, topEnd = r),
        color = c.surface,
        contentColor = c.textPrimary,
        shadowElevation = 14.dp,
    ) {
        Column(
            Modifier.padding(
                start = CicloTheme.spacing.screenHorizontal,
                end = CicloTheme.spacing.screenHorizontal,
                top = CicloTheme.spacing.gap,
                bottom = CicloTheme.spacing.sectionVertical,
            ),
        ) {
            Box(
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .size(40.dp, 4.dp)
                    .clip(CircleShape)
                    .background(c.borderStrong),
            )
            Spacer(Modifier.height(CicloTheme.spacing.medium))
            content()
        }
    }
}
