package com.norvonor.core.designsystem.theme

import androidx.compose.ui.graphics.Color

/**
 * Paleta raw de ciclo. Token name → hex.
 *
 * Un valor puro; los roles semánticos (fondos, texto, acento) viven en
 * [CicloColors].
 */
internal object CicloPalette {

    // — Acento —
    val Lime200 = Color(0xFFDFF2BD)
    /**
     * Lime400 and Lime500 differ only by one step of red (0xC7 against 0xC6), so they look almost
     * identical but stay separate tokens.
     */
    val Lime400 = Color(0xFFC7FF24)
    val Lime500 = Color(0xFFC6FF24)
    val Lime700 = Color(0xFF6FCA00)
    val LimeInk = Color(0xFF0C1F00)

    // — Escala neutra —
    val Ink900 = Color(0xFF000000)
    val Ink800 = Color(0xFF0E0E0E)
    val Ink700 = Color(0xFF1A1A1A)
    val Ink600 = Color(0xFF282828)
    val Ink500 = Color(0xFF2B2B2B)
    val InkText = Color(0xFF333033)
    val Grey600 = Color(0xFF61646C)
    val Grey500 = Color(0xFF656566)
    val Grey400 = Color(0xFF8C8A97)
    val Grey300 = Color(0xFFADABB8)
    val Grey200 = Color(0xFFD0D0D0)
    val Grey150 = Color(0xFFE3E3EA)
    val Grey100 = Color(0xFFEEF0F3)
    val Grey50 = Color(0xFFF6F7F9)
    val White = Color(0xFFFFFFFF)

    // — Expresivos —
    val Sage200 = Color(0xFFD8E3D5)
    /**
     * This repeats Lime700's hex as its own literal, so changing Lime700 leaves Success unchanged
     * unless both are edited.
     */
    val Success = Color(0xFF6FCA00) // == Lime700
    val SuccessBg = Color(0xFFE7FFAE)
    val Danger = Color(0xFFFF3B30)
    val DangerStrong = Color(0xFFFF0000)

    // — Ruta —
    val RouteDone = Color(0xFF163300)
}
