package com.norvonor.core.map.geocoding

import kotlinx.serialization.Serializable

/**
 * Um resultado de geocodificação (busca → coordenada).
 */
@Serializable
data class GeocodingCandidate(
    /** Id do provedor (ex.: id MapTiler). */
    val id: String?,
    /** Rótulo compacto/completo do provedor (ex.: "San Diego, California, United States"). */
    val label: String,
    val latitude: Double,
    val longitude: Double,
    /** Nome curto do lugar (ex.: "San Diego"). */
    val name: String? = null,
    val city: String? = null,
    val state: String? = null,
    val country: String? = null,
    val provider: String = "maptiler",
    val confidence: Double? = null,
) {
    /** Título principal: nome curto ou, na falta, o próprio rótulo. */
    val primaryLabel: String get() = name?.takeIf { it.isNotBlank() } ?: label

    /**
     * Contexto secundário ("Califórnia · Estados Unidos") eliminando redundâncias. Se o rótulo
     * começa com o nome curto ("San Diego, California, United States"), o secundário são as partes
     * restantes; null se não houver nada além do título.
     */
    val secondaryLabel: String? get() {
        val n = name
        // The ", " suffix stops a name that is only the start of a longer first word from
        // matching, and a label equal to the name falls through to the parts below.
        if (n != null && label.startsWith("$n, ")) {
            return label.removePrefix("$n, ").trim().takeIf { it.isNotBlank() }
        }
        // Parts already found anywhere in the label, ignoring case, are dropped, and repeated
        // values appear once.
        val joined = listOfNotNull(city, state, country)
            .filter { it.isNotBlank() && !label.contains(it, ignoreCase = true) }
            .distinct()
            .joinToString(" · ")
        return joined.takeIf { it.isNotBlank() }
    }
}
