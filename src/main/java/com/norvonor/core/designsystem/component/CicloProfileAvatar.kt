/*
 * Renders a square area holding a circular profile photo, with a small round edit button pinned
 * over its bottom-right corner that calls the caller's callback when tapped. The colours come from
 * the current CicloTheme, so the button follows theme changes.
 */
package com.norvonor.core.designsystem.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.norvonor.core.designsystem.resources.Res
import com.norvonor.core.designsystem.resources.avatar
import com.norvonor.core.designsystem.theme.CicloTheme

import org.jetbrains.compose.resources.painterResource

@Composable
fun CicloProfileAvatar(
    onEditClick: () -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = 112.dp,
) {
    val colors = CicloTheme.colors
    // The outer Box sets the whole size: with the default 112.dp, the photo fills 112×112 and the
    // fixed 34.dp button spans roughly a third of that width.
    Box(modifier = modifier.size(size)) {
        Image(
            painter = painterResource(Res.drawable.avatar),
            contentDescription = "Foto de perfil",
            modifier = Modifier
                .matchParentSize()
                .clip(CircleShape),
            contentScale = ContentScale.Crop,
        )
        // This is declared after the image so it draws on top, and its border in the background
        // colour sets the button apart from the photo.
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .size(34.dp)
                .clip(CircleShape)
                .background(colors.primary)
                .border(3.dp, colors.background, CircleShape)
                .clickable { onEditClick() },
            contentAlignment = Alignment.Center,
        ) {
            LineIcon(
                pathData = CicloIcons.EDIT,
                color = colors.primaryContent,
                modifier = Modifier.size(16.dp),
                strokeWidth = 2f,
            )
        }
    }
}
