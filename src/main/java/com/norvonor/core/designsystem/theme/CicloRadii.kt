/*
 * Groups corner radii as Dp values; every field has a default, so CicloRadii() yields the whole
 * scale.
 */
package com.norvonor.core.designsystem.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class CicloRadii(
    val xs: Dp = 6.dp,
    val sm: Dp = 10.dp,
    val input: Dp = 14.dp,
    val button: Dp = 16.dp,
    val card: Dp = 20.dp,
    val hero: Dp = 24.dp,
    val bottomSheet: Dp = 32.dp,
    val pill: Dp = 999.dp,
)
