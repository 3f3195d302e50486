/*
 * Draws a 112dp avatar as two boxes stacked in one parent: a full-size circle with the initials
 * centred, then a 36dp pencil badge pinned to the bottom-right corner. Only the badge reacts to
 * taps.
 */
package com.norvonor.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norvonor.core.designsystem.theme.CicloTheme

/**
 * Avatar circular de iniciales editable: coloreado por [CicloTheme.colors];
 * incluye un botón de edición (lápiz). Lógica sin estado: el tap sólo emite [onEditClick].
 */
@Composable
fun ProfileAvatarEditor(
    initials: String,
    onEditClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = CicloTheme.colors

    // The caller's modifier comes before the fixed size, so anything it adds wraps the whole
    // avatar, badge included.
    Box(modifier = modifier.size(112.dp), contentAlignment = Alignment.TopStart) {
        // matchParentSize follows the outer box's size without changing it. Clipping before the
        // background makes the fill circular.
        Box(
            modifier = Modifier
                .matchParentSize()
                .clip(CircleShape)
                .background(colors.primary),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = initials,
                color = colors.primaryContent,
                style = CicloTheme.typography.titleLarge,
            )
        }
        // Declared after the circle, so it draws on top. The ring in the background colour sets it
        // apart from the avatar, and clickable after clip keeps the ripple round.
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .size(36.dp)
                .clip(CircleShape)
                .background(colors.surface)
                .border(2.dp, colors.background, CircleShape)
                .clickable(onClick = onEditClick),
            contentAlignment = Alignment.Center,
        ) {
            // Uses a fixed 16sp size rather than the theme typography.
            Text("✎", color = colors.textPrimary, fontSize = 16.sp)
        }
    }
}
