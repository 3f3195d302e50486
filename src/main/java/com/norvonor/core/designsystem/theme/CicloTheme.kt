/*
 * Gives composables one entry point to the current color, spacing, radius, size and typography
 * tokens; each getter reads its composition local, so it returns the value from the nearest
 * provider above the caller.
 */
package com.norvonor.core.designsystem.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/**
 * Static accessor to [CicloTheme] tokens.
 */
object CicloTheme {
    val colors: CicloColors
        /**
         * Because it is composable, this getter can only be called during composition; read-only
         * means it just reads the local and adds no group.
         */
        @Composable
        @ReadOnlyComposable
        get() = LocalCicloColors.current

    val spacing: CicloSpacing
        @Composable
        @ReadOnlyComposable
        get() = LocalCicloSpacing.current

    val radii: CicloRadii
        @Composable
        @ReadOnlyComposable
        get() = LocalCicloRadii.current

    val sizes: CicloSizes
        @Composable
        @ReadOnlyComposable
        get() = LocalCicloSizes.current

    val typography: CicloTypography
        @Composable
        @ReadOnlyComposable
        get() = LocalCicloTypography.current
}
