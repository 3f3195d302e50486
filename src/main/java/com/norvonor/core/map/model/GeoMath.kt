package com.norvonor.core.map.model

import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** Utilitários geográficos puros (sem dependência de SDK), testáveis em JVM. */
object GeoMath {

    private const val EARTH_RADIUS_M = 6_371_000.0

    /** Distância Haversine entre dois pontos, em metros. */
    fun haversine(a: GeoPoint, b: GeoPoint): Double {
        val dLat = (b.latitude - a.latitude) * PI / 180.0
        val dLon = (b.longitude - a.longitude) * PI / 180.0
        val lat1 = a.latitude * PI / 180.0
        val lat2 = b.latitude * PI / 180.0

        val h = sin(dLat / 2).pow(2) +
            cos(lat1) * cos(lat2) * sin(dLon / 2).pow(2)
        // Rounding can push sqrt(h) slightly above 1 for nearly antipodal points, and asin would
        // then return NaN.
        return 2 * EARTH_RADIUS_M * asin(min(1.0, sqrt(h)))
    }

    /** Soma das distâncias consecutivas de uma sequência de pontos, em metros. */
    fun distanceMeters(points: List<GeoPoint>): Double =
        points.zipWithNext().sumOf { (a, b) -> haversine(a, b) }

    /**
     * Distância mínima (em metros) de [point] até o trajeto formado por [polyline].
     *
     * Projeta o ponto em cada segmento (com correção de escala longitudinal pela
     * latitude) e usa a menor distância.
     */
    fun distanceToPolylineMeters(point: GeoPoint, polyline: List<GeoPoint>): Double {
        // Infinity lets callers take the minimum across several polylines without a special case
        // for empty ones.
        if (polyline.isEmpty()) return Double.POSITIVE_INFINITY
        if (polyline.size == 1) return haversine(point, polyline.first())

        // This equals EARTH_RADIUS_M * PI / 180, so it matches the radius used by haversine.
        val metersPerDegLat = 111_194.92664455874
        // Longitude is scaled by the cosine of the query point's latitude. At 60° a degree of
        // longitude is about 55.6 km. This flat approximation holds only near the point.
        val metersPerDegLon = metersPerDegLat * cos(point.latitude * PI / 180.0)

        var best = Double.POSITIVE_INFINITY
        for (i in 1 until polyline.size) {
            val (ax, ay) = localOffset(point, metersPerDegLon, metersPerDegLat, polyline[i - 1])
            val (bx, by) = localOffset(point, metersPerDegLon, metersPerDegLat, polyline[i])
            val dx = bx - ax
            val dy = by - ay
            val lenSq = dx * dx + dy * dy
            // The query point is the local origin, so t projects (0,0) onto the segment. A
            // zero-length segment falls back to endpoint a.
            val t = if (lenSq == 0.0) 0.0 else -(ax * dx + ay * dy) / lenSq
            val clamped = max(0.0, min(1.0, t))
            val cx = ax + clamped * dx
            val cy = ay + clamped * dy
            best = min(best, sqrt(cx * cx + cy * cy))
        }
        return best
    }

    private fun localOffset(
        origin: GeoPoint,
        metersPerDegLon: Double,
        metersPerDegLat: Double,
        p: GeoPoint,
    ): Pair<Double, Double> = (p.longitude - origin.longitude) * metersPerDegLon to
        (p.latitude - origin.latitude) * metersPerDegLat
}
