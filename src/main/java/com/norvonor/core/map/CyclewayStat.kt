package com.norvonor.core.map

/**
 * Estatística da malha cicloviária por tipo: quantos trechos existem e quanto
 * isso representa em quilômetros. Calculada a partir dos [CyclewaySegment] já
 * parseados.
 */
data class CyclewayStat(
    val kind: CyclewayKind,
    val segments: Int,
    val km: Double,
)
