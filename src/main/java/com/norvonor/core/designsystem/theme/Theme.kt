/*
 * Builds the app's theme by choosing a light or dark CicloColors set, mapping part of it into a
 * Material 3 color scheme, and publishing the Ciclo tokens as composition locals around
 * MaterialTheme. Descendants can then read either the Ciclo tokens or the Material scheme, and
 * both reflect the same darkTheme choice.
 */
package com.norvonor.core.designsystem.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * These default values apply only when a local is read with no CicloTheme above it. The typography
 * default is the non-composable system-font set, because the resource-backed fonts can only be
 * built inside a composition.
 */
val LocalCicloColors: ProvidableCompositionLocal<CicloColors> = staticCompositionLocalOf { lightCicloColors }
val LocalCicloSpacing: ProvidableCompositionLocal<CicloSpacing> = staticCompositionLocalOf { CicloSpacing() }
val LocalCicloRadii: ProvidableCompositionLocal<CicloRadii> = staticCompositionLocalOf { CicloRadii() }
val LocalCicloSizes: ProvidableCompositionLocal<CicloSizes> = staticCompositionLocalOf { CicloSizes() }
val LocalCicloTypography: ProvidableCompositionLocal<CicloTypography> = staticCompositionLocalOf { defaultCicloTypography() }

@Composable
fun CicloTheme(
    darkTheme: Boolean = false,
    content: @Composable () -> Unit,
) {
    val colors = if (darkTheme) darkCicloColors else lightCicloColors
    // Only seven Material roles are set from CicloColors, so any other role keeps the defaults of
    // darkColorScheme or lightColorScheme. onSurface and onBackground both use textPrimary, so
    // text reads the same on either container.
    val materialScheme = if (darkTheme) {
        darkColorScheme(
            primary = colors.primary,
            onPrimary = colors.primaryContent,
            surface = colors.surface,
            onSurface = colors.textPrimary,
            background = colors.background,
            onBackground = colors.textPrimary,
            error = colors.error,
        )
    } else {
        lightColorScheme(
            primary = colors.primary,
            onPrimary = colors.primaryContent,
            surface = colors.surface,
            onSurface = colors.textPrimary,
            background = colors.background,
            onBackground = colors.textPrimary,
            error = colors.error,
        )
    }
    // Typography is rebuilt here through cicloTypography() so the bundled fonts take the place of
    // the fallback default. Spacing, radii and sizes receive fresh default instances that do not
    // depend on darkTheme.
    CompositionLocalProvider(
        LocalCicloColors provides colors,
        LocalCicloSpacing provides CicloSpacing(),
        LocalCicloRadii provides CicloRadii(),
        LocalCicloSizes provides CicloSizes(),
        LocalCicloTypography provides cicloTypography(),
    ) {
        // MaterialTheme is nested inside the provider, so content sees both the Ciclo locals and
        // the Material scheme.
        MaterialTheme(colorScheme = materialScheme, content = content)
    }
}
