package com.norvonor.core.designsystem.theme

import androidx.compose.ui.graphics.Color

/**
 * Light set. surfaceInverse and textSecondary share Ink600, and textOnInverse equals
 * surface (White), so changing one palette entry moves both tokens.
 */
val lightCicloColors = CicloColors(
    // Brand
    primary = CicloPalette.Lime400,
    primaryPress = CicloPalette.Lime700,
    primaryContent = CicloPalette.LimeInk,
    // Surface
    background = CicloPalette.Grey50,
    surface = CicloPalette.White,
    surfaceSunken = CicloPalette.Grey100,
    surfaceInverse = CicloPalette.Ink600,
    surfaceInverse2 = CicloPalette.Ink800,
    surfaceTint = CicloPalette.Lime200,
    // Text
    textPrimary = CicloPalette.Ink900,
    textBody = CicloPalette.InkText,
    textSecondary = CicloPalette.Ink600,
    textFaint = CicloPalette.Grey600,
    textOnInverse = CicloPalette.White,
    // Outline
    border = CicloPalette.Grey150,
    borderStrong = CicloPalette.Grey200,
    sage = CicloPalette.Sage200,
    // Map
    mapPin = CicloPalette.DangerStrong,
    mapPinStem = CicloPalette.Grey400,
    routeLine = CicloPalette.Lime400,
    routeDone = CicloPalette.RouteDone,
    // Colors
    success = CicloPalette.Success,
    error = CicloPalette.Danger,
    // Extra
    isDark = false,
)

/**
 * Brand, map and semantic tokens match the light set; only surface, text, outline, mapPinStem
 * and isDark differ. Literals are 0xAARRGGBB: 0x24 alpha is about 14%, 0x1F about 12%, and 0x38
 * about 22%.
 */
val darkCicloColors = CicloColors(
    // Brand
    primary = CicloPalette.Lime400,
    primaryPress = CicloPalette.Lime700,
    primaryContent = CicloPalette.LimeInk,
    // Surface
    background = CicloPalette.Ink900,
    surface = CicloPalette.Ink800,
    surfaceSunken = CicloPalette.Ink700,
    surfaceInverse = CicloPalette.Grey100,
    surfaceInverse2 = CicloPalette.Ink800,
    surfaceTint = Color(0x24C7FF24),
    // Text
    textPrimary = CicloPalette.White,
    textBody = Color(0xFFF1F1F4),
    textSecondary = CicloPalette.White,
    textFaint = CicloPalette.Grey300,
    textOnInverse = CicloPalette.Ink900,
    // Outline
    border = Color(0x1FFFFFFF),
    borderStrong = Color(0x38FFFFFF),
    sage = CicloPalette.Sage200,
    // Map
    mapPin = CicloPalette.DangerStrong,
    mapPinStem = CicloPalette.Grey500,
    routeLine = CicloPalette.Lime400,
    routeDone = CicloPalette.RouteDone,
    // Colors
    success = CicloPalette.Success,
    error = CicloPalette.Danger,
    // Extra
    isDark = true,
)
