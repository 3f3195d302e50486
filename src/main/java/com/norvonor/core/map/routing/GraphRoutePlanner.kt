/*
 * Plans a route over a local graph engine: a request with fewer than two points fails at once, and
 * a null engine means the data is unavailable. The rest runs on the Default dispatcher in three
 * stages: check that every point is covered, snap each point to an edge, then route each
 * consecutive pair of points. Leg results are joined and summed into one PlannedRoute. The first
 * failure at any stage returns Unavailable with a matching reason, so no partial route is ever
 * returned. Snaps rated DEGRADED become warnings.
 */
package com.norvonor.core.map.routing

import com.norvonor.core.map.model.GeoPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.time.TimeSource

/**
 * Planejador sobre o grafo local:
 *
 *  1. valida cobertura e snapa CADA ponto informado à aresta pedalável;
 *  2. roteia trecho a trecho via [RouteEngine];
 *  3. agrega distância / ganho positivo / classes percorridas.
 */
class GraphRoutePlanner(
    private val engineProvider: suspend () -> RouteEngine? = {
        // Falha ao obter o engine → null (indisponível).
        runCatching { BhRouteEngine.get() }.getOrNull()
    },
) : RoutePlanner {

    override suspend fun plan(request: RouteRequest): RouteOutcome {
        // A route needs at least a start and an end. Fewer points is reported as
        // CalculationFailed, not as a coverage problem.
        if (request.points.size < 2) {
            return RouteOutcome.Unavailable(RouteUnavailableReason.CalculationFailed)
        }
        val engine = engineProvider()
            ?: return RouteOutcome.Unavailable(RouteUnavailableReason.DataUnavailable)
        // Timing starts after the engine is obtained, so engine loading is not counted in
        // computeTimeMillis.
        val started = TimeSource.Monotonic.markNow()

        return withContext(Dispatchers.Default) {
            val positions = request.points.map { it.position }

            // 1) cobertura
            val uncovered = positions.filterNot { engine.covers(it) }
            // All uncovered points are reported together, not only the first. For example, three
            // points with the last two outside coverage give OutsideCoverage listing both.
            if (uncovered.isNotEmpty()) {
                return@withContext RouteOutcome.Unavailable(RouteUnavailableReason.OutsideCoverage(uncovered))
            }

            // 2) snap explícito por ponto (rejeita candidato distante)
            val snaps = ArrayList<EdgeSnap>(positions.size)
            val connectors = ArrayList<RouteConnector>(positions.size)
            // Snapping follows request order, so snaps[i] and connectors[i] stay aligned with
            // positions[i]. A missing snap and a REJECTED quality both fail with
            // NoTraversableCandidate for that point.
            for (p in positions) {
                val snap = engine.snapToEdge(p)
                    ?: return@withContext RouteOutcome.Unavailable(RouteUnavailableReason.NoTraversableCandidate(p))
                val quality = SnapPolicy.quality(snap.distanceMeters)
                if (quality == SnapQuality.REJECTED) {
                    return@withContext RouteOutcome.Unavailable(RouteUnavailableReason.NoTraversableCandidate(p))
                }
                snaps += snap
                connectors += RouteConnector(p, snap.snapped, snap.distanceMeters, quality)
            }

            // 3) roteia trecho a trecho
            val geometry = ArrayList<GeoPoint>()
            val geomElev = ArrayList<Int>()
            var distance = 0.0
            var gain = 0
            var safe = 0.0
            var reverse = 0.0
            val classes = HashMap<String, Double>()
            // Leg i runs from point i-1 to point i, so n points give n-1 legs. Any leg the engine
            // cannot route ends the whole plan with Disconnected.
            for (i in 1 until positions.size) {
                val leg = engine.route(
                    from = positions[i - 1], to = positions[i],
                    fromSnap = snaps[i - 1], toSnap = snaps[i],
                    safetyBias = request.profile.safetyBias,
                    hillBias = request.profile.hillBias,
                    allowContraflow = request.profile.allowContraflow,
                    allowDismount = request.profile.allowDismount,
                ) ?: return@withContext RouteOutcome.Unavailable(RouteUnavailableReason.Disconnected)
                if (geometry.isEmpty()) {
                    geometry += leg.polyline
                    geomElev += leg.elevations
                } else {
                    // o primeiro ponto de cada trecho seguinte repete o último do anterior
                    for (k in 1 until leg.polyline.size) geometry += leg.polyline[k]
                    // Elevations are trimmed the same way, so geomElev stays aligned with geometry
                    // as long as each leg's elevations match its polyline.
                    for (k in 1 until leg.elevations.size) geomElev += leg.elevations[k]
                }
                distance += leg.distanceMeters
                gain += leg.elevationGainMeters
                safe += leg.safeShareMeters
                reverse += leg.reverseMeters
                // Per-class values are summed across legs. A class first seen in a later leg
                // starts from 0.0.
                for ((key, value) in leg.classKm) classes[key] = (classes[key] ?: 0.0) + value
            }
            // Guards against legs whose polylines together yield fewer than two points.
            if (geometry.size < 2) {
                return@withContext RouteOutcome.Unavailable(RouteUnavailableReason.CalculationFailed)
            }

            val warnings = buildList {
                // Only DEGRADED connectors produce warnings, and their distance is truncated to
                // whole metres.
                connectors.filter { it.quality == SnapQuality.DEGRADED }.forEach {
                    add(RouteWarning("snap_degraded", "Ponto a ${it.distanceMeters.toInt()} m da malha pedalável"))
                }
            }
            val elapsedMs = started.elapsedNow().inWholeMilliseconds
            RouteOutcome.Success(
                PlannedRoute(
                    geometry = geometry,
                    elevations = geomElev,
                    requestedPoints = positions,
                    snappedPoints = connectors.map { it.snapped },
                    connectors = connectors,
                    distanceMeters = distance,
                    elevationGainMeters = gain,
                    classKm = classes,
                    safeShareMeters = safe,
                    reverseMeters = reverse,
                    graphVersion = engine.manifest.graphVersion,
                    policyVersion = engine.manifest.policyVersion,
                    profileVersion = request.profile.version,
                    warnings = warnings,
                    computeTimeMillis = elapsedMs,
                ),
            )
        }
    }
}
