package com.norvonor.core.map

/**
 * Tipos de infraestrutura cicloviária que o mapa sabe representar.
 *
 * Cada tipo traz:
 *  - o **rótulo**: como o tipo aparece no mapa e corresponde ao `type` do GeoJSON;
 *  - a **proteção**: o quanto a rota separa a bicicleta do trânsito de carros;
 *  - uma descrição curta.
 *
 * @property colorArgb Cor (0xAARRGGBB) usada na linha do mapa.
 */
enum class CyclewayKind(
    val typeLabel: String,
    val protection: String,
    val blurb: String,
    val colorArgb: Long,
) {
    /**
     * Declaration order is also the order of the summarize results, since that function maps over
     * entries.
     */
    CICLOVIA(
        typeLabel = "Ciclovia",
        protection = "Alta",
        blurb = "Pista exclusiva, separada do trânsito",
        colorArgb = 0xFF00E5A8,
    ),
    CALCADA_COMPARTILHADA(
        typeLabel = "Calçada compartilhada",
        protection = "Alta",
        blurb = "Compartilhada com pedestres, fora da via",
        colorArgb = 0xFFA259FF,
    ),
    CICLOFAIXA(
        typeLabel = "Ciclofaixa",
        protection = "Média",
        blurb = "Faixa pintada na via, sem separação",
        colorArgb = 0xFFFFC400,
    ),
    CICLORROTA(
        typeLabel = "Ciclorrota",
        protection = "Baixa",
        blurb = "Via compartilhada com carros, sinalizada",
        colorArgb = 0xFF00B8FF,
    );

    /**
     * fromType matches typeLabel ignoring case, so editing a label changes which GeoJSON features
     * are kept. Labels must stay distinct, because the first match in declaration order wins.
     */
    companion object {
        /** Resolve o tipo a partir da string `type` do GeoJSON. `null` se desconhecido. */
        fun fromType(type: String): CyclewayKind? =
            entries.firstOrNull { it.typeLabel.equals(type, ignoreCase = true) }
    }
}
