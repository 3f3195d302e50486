/*
 * Groups control, tap-target, button and bar dimensions in Dp; as a data class, copy() can replace
 * single defaults.
 */
package com.norvonor.core.designsystem.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class CicloSizes(
    val controlSm: Dp = 40.dp,
    val controlMd: Dp = 48.dp,
    val controlLg: Dp = 56.dp,
    val tapMin: Dp = 44.dp,
    val fab: Dp = 56.dp,
    val iconChip: Dp = 48.dp,
    val bottomNavHeight: Dp = 84.dp,
)
