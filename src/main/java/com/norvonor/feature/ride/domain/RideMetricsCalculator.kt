package com.norvonor.feature.ride.domain

import com.norvonor.core.map.model.GeoPoint
import com.norvonor.core.map.model.RoutePolyline
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Métricas derivadas de una ruta. Distancia sobre la geometría de la ruta; duración,
 * calorías y CO₂ se derivan de ella y la frecuencia cardiaca es un valor fijo.
 */
object RideMetricsCalculator {

    /** Velocidad de crucero asumida para derivar la duración (≈ 4.4 m/s ≈ 16 km/h). */
    private const val AVG_SPEED_MPS = 4.4

    /** Distancia total de la polilínea en metros (suma de segmentos). */
    fun distanceOf(route: RoutePolyline): Double =
        route.points.zipWithNext { a, b -> haversine(a, b) }.sum()

    /**
     * A null route, or one with fewer than two points, gives zero distance, duration, calories and
     * CO₂. For example, 8 800 m gives 2 000 s, 282 kcal and 1 056 g of CO₂.
     */
    fun summarize(route: RoutePolyline?): RideMetrics {
        val meters = route?.let { distanceOf(it) } ?: 0.0
        val km = meters / 1_000.0
        return RideMetrics(
            distanceMeters = meters,
            durationSeconds = if (meters > 0) (meters / AVG_SPEED_MPS).roundToInt() else 0,
            calories = (km * 32).roundToInt(),
            co2Grams = (km * 120).roundToInt(),
            avgHeartRate = 128, // valor fijo
        )
    }

    // Distancia esférica haversine, en metros.
    private fun haversine(a: GeoPoint, b: GeoPoint): Double {
        // Mean Earth radius in metres.
        val r = 6_371_000.0
        val dLat = (b.latitude - a.latitude).toRadians()
        val dLon = (b.longitude - a.longitude).toRadians()
        val lat1 = a.latitude.toRadians()
        val lat2 = b.latitude.toRadians()
        val h = sin(dLat / 2).pow(2) +
            cos(lat1) * cos(lat2) * sin(dLon / 2).pow(2)
        // minOf keeps rounding drift above 1.0 from making asin return NaN.
        return 2 * r * asin(minOf(1.0, sqrt(h)))
    }

    private fun Double.toRadians(): Double = PI * this / 180.0
}
