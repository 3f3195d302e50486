package com.norvonor.core.designsystem.theme

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color

/**
 * Tokens semánticos de ciclo leídos por los componentes del sistema. Cada
 * paleta (claro/oscuro) se expresa con la misma forma; [isDark] indica cuál es.
 */
@Stable
data class CicloColors(
    // — Acento —
    val primary: Color,
    val primaryPress: Color,
    val primaryContent: Color,
    // — Superficies —
    val background: Color,
    val surface: Color,
    val surfaceSunken: Color,
    val surfaceInverse: Color,
    val surfaceInverse2: Color,
    val surfaceTint: Color,
    // — Texto e íconos —
    val textPrimary: Color,
    val textBody: Color,
    val textSecondary: Color,
    val textFaint: Color,
    /** Texto sobre superficies inversas. */
    val textOnInverse: Color,
    // — Bordes —
    val border: Color,
    val borderStrong: Color,
    // — Expresivos —
    val sage: Color,
    // — Mapa / ruta —
    val mapPin: Color,
    val mapPinStem: Color,
    val routeLine: Color,
    val routeDone: Color,
    // — Estado —
    val success: Color,
    val error: Color,
    val isDark: Boolean,
)
