/*
 * Provides the design system's full-width buttons, each taking corner radius, height and text
 * style from CicloTheme so they share one size and shape. The primary button combines the caller's
 * enabled flag with a loading flag and swaps its label for a small spinner while loading, and
 * CicloPrimaryButton only forwards its arguments to it. The outline and social buttons build on
 * OutlinedButton, and the social one can take the fixed dark colour set in place of the current
 * theme's colours. No state is kept, so every value is read again on each composition.
 */
package com.norvonor.core.designsystem.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norvonor.core.designsystem.theme.CicloTheme
import com.norvonor.core.designsystem.theme.darkCicloColors

/**
 * Primary full-width button. Disabled while [loading].
 */
@Composable
fun CicloButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
) {
    // Disabled colours are the normal ones at lower alpha (fill at 35 percent, content at 60
    // percent), so a dimmed button keeps its hue.
    val c = CicloTheme.colors
    // The button is enabled only when the caller allows it and nothing is loading: enabled=true
    // with loading=true gives false. This blocks repeat taps during a load and also applies the
    // dimmed disabled colours. The caller's modifier comes first, and fillMaxWidth and height are
    // applied after it.
    Button(
        onClick = onClick,
        enabled = enabled && !loading,
        shape = RoundedCornerShape(CicloTheme.radii.button),
        colors = ButtonDefaults.buttonColors(
            containerColor = c.primary,
            contentColor = c.primaryContent,
            disabledContainerColor = c.primary.copy(alpha = 0.35f),
            disabledContentColor = c.primaryContent.copy(alpha = 0.6f),
        ),
        modifier = modifier
            .fillMaxWidth()
            .height(CicloTheme.sizes.controlLg),
    ) {
        // While loading, the text is not shown at all, but the width and height come from the
        // modifier, so the button keeps its size when the spinner replaces the label.
        if (loading) {
            Box(contentAlignment = Alignment.Center) {
                // The spinner is given the full primaryContent colour, so it is not dimmed like
                // the disabled content colour the button uses while loading.
                CircularProgressIndicator(
                    modifier = Modifier.size(22.dp),
                    color = c.primaryContent,
                    strokeWidth = 2.dp,
                )
            }
        } else {
            Text(text, style = CicloTheme.typography.button)
        }
    }
}

// Same primary treatment as CicloButton.
@Composable
fun CicloPrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
) = CicloButton(text = text, onClick = onClick, modifier = modifier, enabled = enabled, loading = loading)

/**
 * Secondary full-width button: same size and shape as CicloButton, outlined, no fill.
 */
@Composable
fun CicloOutlineButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    val c = CicloTheme.colors
    // The caller's enabled flag is passed as it is because this button has no loading state. Only
    // the content colour is overridden. Border and text both use textPrimary, with a 1.5 dp stroke
    // against the 1 dp stroke of the social button.
    OutlinedButton(
        onClick = onClick,
        enabled = enabled,
        shape = RoundedCornerShape(CicloTheme.radii.button),
        border = BorderStroke(1.5.dp, c.textPrimary),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = c.textPrimary),
        modifier = modifier
            .fillMaxWidth()
            .height(CicloTheme.sizes.controlLg),
    ) {
        Text(text, style = CicloTheme.typography.button)
    }
}

/**
 * "Continuar com Google/Apple". [onDark] takes the dark colour set, for a button placed on a dark
 * screen whatever theme is around it.
 */
@Composable
fun CicloSocialButton(
    provider: SocialProvider,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onDark: Boolean = false,
) {
    // The onDark flag swaps only the colour set. Corner radius, height and typography are still
    // read from CicloTheme.
    val c = if (onDark) darkCicloColors else CicloTheme.colors
    // There is no enabled parameter, so this button is always enabled. Its container uses the
    // surface colour, which gives it a fill, unlike CicloOutlineButton.
    OutlinedButton(
        onClick = onClick,
        shape = RoundedCornerShape(CicloTheme.radii.button),
        border = BorderStroke(1.dp, c.borderStrong),
        colors = ButtonDefaults.outlinedButtonColors(containerColor = c.surface, contentColor = c.textPrimary),
        modifier = modifier
            .fillMaxWidth()
            .height(CicloTheme.sizes.controlLg),
    ) {
        // The label is built from provider.label, so a label of Google gives "Continuar com
        // Google".
        Text("Continuar com ${provider.label}", style = CicloTheme.typography.button)
    }
}
