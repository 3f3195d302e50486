/*
 * Builds a fixed list of sixteen map markers spread around one central coordinate. Each marker is
 * placed by a latitude and longitude offset in degrees from that centre.
 */
package com.norvonor.feature.map.data

import com.norvonor.core.map.model.GeoPoint
import com.norvonor.core.map.model.MapMarker
import com.norvonor.core.map.model.PoiCategory

/**
 * Dados mockados (fixture).
 * Coordenadas em torno de um ponto central em Belo Horizonte.
 */
object PoiFixtures {

    /**
     * The centre point is in decimal degrees; the negative values mean south latitude and west
     * longitude.
     */
    private const val LAT = -19.9245
    private const val LON = -43.9352

    /** Espalha os marcadores em volta do centro. */
    private fun marker(id: String, title: String, category: PoiCategory, dLat: Double, dLon: Double) =
        MapMarker(id, GeoPoint(LAT + dLat, LON + dLon), title, category)

    /**
     * Every offset stays within 0.014 degrees of the centre. For p1, latitude is -19.9245 + 0.012
     * = -19.9125 and longitude is -43.9352 - 0.008 = -43.9432. Ids p1 to p16 are unique, and each
     * of the eight categories appears exactly twice.
     */
    val all: List<MapMarker> = listOf(
        marker("p1", "Academia Pampulha", PoiCategory.ACADEMIA, 0.012, -0.008),
        marker("p2", "Praça da Liberdade", PoiCategory.PRACAS, 0.004, 0.006),
        marker("p3", "Praça Sete", PoiCategory.PRACAS, -0.002, 0.001),
        marker("p4", "Fonte Savassi", PoiCategory.FONTES_AGUA, 0.006, 0.004),
        marker("p5", "Bebedouro Parque", PoiCategory.FONTES_AGUA, -0.009, 0.010),
        marker("p6", "Sorveteria Gelato", PoiCategory.SORVETERIA, 0.009, 0.012),
        marker("p7", "Bike Center", PoiCategory.LOJA_BIKE, -0.006, -0.011),
        marker("p8", "Pedal Store", PoiCategory.LOJA_BIKE, 0.014, 0.003),
        marker("p9", "Mangueira da Rua A", PoiCategory.ARVORES_FRUTIFERAS, -0.011, 0.005),
        marker("p10", "Jabuticabeira", PoiCategory.ARVORES_FRUTIFERAS, 0.002, -0.013),
        marker("p11", "Oficina do Zé", PoiCategory.OFICINA, -0.004, -0.006),
        marker("p12", "Oficina Roda Livre", PoiCategory.OFICINA, 0.010, -0.004),
        marker("p13", "Parque Municipal", PoiCategory.PARQUES, 0.001, 0.009),
        marker("p14", "Parque das Mangabeiras", PoiCategory.PARQUES, -0.013, -0.002),
        marker("p15", "Academia ao Ar Livre", PoiCategory.ACADEMIA, -0.007, 0.013),
        marker("p16", "Sorvete da Praça", PoiCategory.SORVETERIA, 0.007, -0.010),
    )
}
