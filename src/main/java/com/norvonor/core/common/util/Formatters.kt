package com.norvonor.core.common.util

import java.util.Locale

object Formatters {
    /** 1850 s -> "30:50"; an hour or more -> "1:02:05". */
    fun duration(seconds: Int): String {
        val s = seconds.coerceAtLeast(0)
        val h = s / 3600
        val m = s % 3600 / 60
        val sec = s % 60
        return if (h > 0) String.format(Locale.ROOT, "%d:%02d:%02d", h, m, sec)
        else String.format(Locale.ROOT, "%02d:%02d", m, sec)
    }

    /** 8200.0 m -> "8,2 km" (pt-BR decimal comma). */
    fun distanceKm(meters: Double): String =
        String.format(Locale.forLanguageTag("pt-BR"), "%.1f km", meters / 1000.0)
}
