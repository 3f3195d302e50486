package com.norvonor.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import com.norvonor.core.designsystem.theme.CicloTheme

/**
 * The Ciclo mark: a bicycle on a rounded tile of [color]. The caller gives the size.
 */
@Composable
fun CicloLogo(modifier: Modifier = Modifier, color: Color = CicloTheme.colors.primary) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(CicloTheme.radii.button))
            .background(color),
        contentAlignment = Alignment.Center,
    ) {
        LineIcon(CicloIcons.BIKE, CicloTheme.colors.primaryContent, Modifier.fillMaxSize(0.7f))
    }
}
