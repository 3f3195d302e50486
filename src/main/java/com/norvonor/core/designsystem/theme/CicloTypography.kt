/*
 * Holds the typography token set as one immutable value; the internal constructor keeps creation
 * inside this module, and @Immutable lets Compose skip recomposition when an equal instance is
 * passed.
 */
package com.norvonor.core.designsystem.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.TextStyle

@Immutable
data class CicloTypography internal constructor(
    val display: TextStyle,
    val h1: TextStyle,
    val titleLarge: TextStyle,
    val h3: TextStyle,
    val titleMedium: TextStyle,
    val body: TextStyle,
    val bodySm: TextStyle,
    val caption: TextStyle,
    val label: TextStyle,
    val metric: TextStyle,
    val stat: TextStyle,
    val button: TextStyle,
)
