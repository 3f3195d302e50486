package com.norvonor.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norvonor.core.designsystem.theme.CicloTheme

/**
 * Full-screen confirmation: a check badge, [title], optional [description], and one button at the
 * bottom.
 */
@Composable
fun SuccessState(
    title: String,
    description: String?,
    buttonText: String,
    onButtonClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val c = CicloTheme.colors
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(c.background)
            .padding(horizontal = CicloTheme.spacing.screenHorizontal, vertical = CicloTheme.spacing.sectionVertical),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The two weighted spacers centre the badge and texts in the height the button leaves.
        Spacer(Modifier.weight(1f))
        Box(
            Modifier
                .size(96.dp)
                .clip(CircleShape)
                .background(c.primary),
            contentAlignment = Alignment.Center,
        ) {
            LineIcon(CicloIcons.CHECK, c.primaryContent, Modifier.size(48.dp), strokeWidth = 2.6f)
        }
        Spacer(Modifier.height(CicloTheme.spacing.sectionVertical))
        Text(title, color = c.textPrimary, style = CicloTheme.typography.titleLarge, textAlign = TextAlign.Center)
        if (description != null) {
            Spacer(Modifier.height(CicloTheme.spacing.small))
            Text(description, color = c.textSecondary, style = CicloTheme.typography.body, textAlign = TextAlign.Center)
        }
        Spacer(Modifier.weight(1f))
        CicloButton(buttonText, onButtonClick)
    }
}

/**
 * SuccessState on the dark colour set, whatever theme is around it, with no description.
 */
@Composable
fun DarkSuccessState(
    title: String,
    ctaText: String,
    onCta: () -> Unit,
    modifier: Modifier = Modifier,
) {
    CicloTheme(darkTheme = true) {
        SuccessState(title, null, ctaText, onCta, modifier)
    }
}
