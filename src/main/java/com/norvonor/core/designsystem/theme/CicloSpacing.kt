/*
 * Holds a spacing scale in Dp running from 4.dp to 40.dp; all fields default, and data-class
 * equality compares each value.
 */
package com.norvonor.core.designsystem.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class CicloSpacing(
    val xs: Dp = 4.dp,
    val small: Dp = 8.dp,
    val gap: Dp = 12.dp,
    val medium: Dp = 16.dp,
    val screenHorizontal: Dp = 21.dp,
    val sectionVertical: Dp = 24.dp,
    val large: Dp = 32.dp,
    val xl: Dp = 40.dp,
)
