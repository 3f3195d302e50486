@file:JvmName("ColorKt")

package com.norvonor.core.designsystem.theme

import androidx.compose.ui.graphics.Color

/**
 * Light set. textInverse and textSecondary share Ink600, and outlineSubtle equals
 * surfaceContainerLow (White), so changing one palette entry moves both tokens.
 */
val LightCicloColors = CicloColors(
    // Brand
    primary = CicloPalette.Lime400,
    primaryDark = CicloPalette.Lime700,
    primaryContent = CicloPalette.LimeInk,
    // Surface
    surface = CicloPalette.Grey50,
    surfaceContainerLow = CicloPalette.White,
    surfaceContainerHigh = CicloPalette.Grey100,
    // Text
    text = CicloPalette.Ink900,
    textInverse = CicloPalette.Ink600,
    textGuide = CicloPalette.Lime200,
    textSecondary = CicloPalette.Ink600,
    textOnPrimary = CicloPalette.InkText,
    textDisabled = CicloPalette.Grey600,
    // Outline
    outline = CicloPalette.Grey400,
    outlineSubtle = CicloPalette.White,
    outlineSubtleStrong = CicloPalette.Grey150,
    outlineStrong = CicloPalette.Grey200,
    outlineOnPrimary = CicloPalette.Sage200,
    outlineBrand = CicloPalette.Lime400,
    // States
    primaryPressedContainer = CicloPalette.Ink800,
    errorContainer = CicloPalette.DangerStrong,
    optionCardSelectedBorder = CicloPalette.RouteDone,
    // Colors
    success = CicloPalette.Success,
    error = CicloPalette.Danger,
    // Extra
    isDarkTheme = false,
)

/**
 * Brand, state and semantic tokens match the light set; only surface, text, outline and
 * isDarkTheme differ. Literals are 0xAARRGGBB: 0x24 alpha is about 14%, 0x1F about 12%, and 0x38
 * about 22%.
 */
val DarkCicloColors = CicloColors(
    // Brand
    primary = CicloPalette.Lime400,
    primaryDark = CicloPalette.Lime700,
    primaryContent = CicloPalette.LimeInk,
    // Surface
    surface = CicloPalette.Ink900,
    surfaceContainerLow = CicloPalette.Ink800,
    surfaceContainerHigh = CicloPalette.Ink700,
    // Text
    text = CicloPalette.White,
    textInverse = CicloPalette.Grey100,
    textGuide = Color(0x24C7FF24),
    textSecondary = CicloPalette.White,
    textOnPrimary = Color(0xFFF1F1F4),
    textDisabled = CicloPalette.Grey300,
    // Outline
    outline = CicloPalette.Grey500,
    outlineSubtle = CicloPalette.Ink900,
    outlineSubtleStrong = Color(0x1FFFFFFF),
    outlineStrong = Color(0x38FFFFFF),
    outlineOnPrimary = CicloPalette.Sage200,
    outlineBrand = CicloPalette.Lime400,
    // States
    primaryPressedContainer = CicloPalette.Ink800,
    errorContainer = CicloPalette.DangerStrong,
    optionCardSelectedBorder = CicloPalette.RouteDone,
    // Colors
    success = CicloPalette.Success,
    error = CicloPalette.Danger,
    // Extra
    isDarkTheme = true,
)
