package com.norvonor.core.map.model

/**
 * Categorias de pontos de interesse do mapa.
 *
 * [label] é o rótulo da categoria; [colorArgb] é a sua cor em ARGB.
 */
enum class PoiCategory(val label: String, val colorArgb: Long) {
    ACADEMIA("Academia", 0xFFFF7A00),
    PRACAS("Praças", 0xFF2ECC71),
    FONTES_AGUA("Fontes de água", 0xFF00B8FF),
    SORVETERIA("Sorveteria", 0xFFFF4D8D),
    LOJA_BIKE("Loja de Bike", 0xFFC8FF00),
    ARVORES_FRUTIFERAS("Árvores Frutíferas", 0xFF7CB342),
    OFICINA("Oficina", 0xFF9E9E9E),
    PARQUES("Parques", 0xFF1B8A4B),
    LOCAL("Local", 0xFFF2F2F2);

    /** Primeira letra do rótulo. */
    val initial: String get() = label.first().toString()

    companion object {
        /**
         * Resolve um código textual (ex.: "ACADEMIA") para a categoria correspondente;
         * nunca resolve para [LOCAL] e devolve null para códigos desconhecidos.
         */
        fun fromCode(code: String?): PoiCategory? =
            code?.trim()?.uppercase()?.let { normalized ->
                entries.firstOrNull { it != LOCAL && it.name == normalized }
            }
    }
}
