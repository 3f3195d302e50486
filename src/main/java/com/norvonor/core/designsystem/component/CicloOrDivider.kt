package com.norvonor.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norvonor.core.designsystem.theme.CicloTheme

/**
 * Two hairlines with [text] between them, as in "ou entre com e-mail".
 */
@Composable
fun CicloOrDivider(text: String, modifier: Modifier = Modifier) {
    val c = CicloTheme.colors
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.weight(1f).height(1.dp).background(c.border))
        Text(
            text,
            modifier = Modifier.padding(horizontal = CicloTheme.spacing.gap),
            color = c.textSecondary,
            style = CicloTheme.typography.caption,
        )
        Box(Modifier.weight(1f).height(1.dp).background(c.border))
    }
}
