package com.norvonor.core.map.routing

import com.norvonor.core.map.model.GeoMath
import com.norvonor.core.map.model.GeoPoint
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * A* over the half-edges of a [RouteGraph].
 *
 * A step costs the half-edge's length scaled by its safety-biased class factor and, for
 * halves not ridden in their own mode, the contraflow/dismount multiplier, plus a climb
 * penalty scaled by the hill bias. Turn restrictions ([RouteGraph.isBanned]) apply, and a
 * U-turn is taken only where no other continuation exists. Geometry and elevation come
 * from the edges the search actually traversed.
 */
class RouteEngine(val graph: RouteGraph) {

    /** Hill discomfort in effective metres per metre of climb. */
    private val climbPenalty = 7.0

    /** A half-edge ridden from [fromFrac] to [toFrac] of its length. */
    private data class PartialEdge(val edge: Int, val fromFrac: Double, val toFrac: Double)

    val manifest: GraphManifest get() = graph.manifest

    /** Class indices whose label is one of [SAFE_LABELS]. */
    private val safeClasses: Set<Int> =
        graph.classes.indices
            .filter { graph.classes[it] in SAFE_LABELS }
            .toSet()

    /**
     * [from]/[to] are raw GPS points; they are snapped to the nearest edge (see
     * [snapToEdge]) — an unsnappable endpoint returns null. [allowContraflow]/[allowDismount]
     * permit halves that are not mode 0 at their penalties; both default off.
     */
    fun route(
        from: GeoPoint,
        to: GeoPoint,
        safetyBias: Double = 1.0,
        hillBias: Double = 1.0,
        allowContraflow: Boolean = false,
        allowDismount: Boolean = false,
    ): RouteResult? {
        val fs = snapToEdge(from) ?: return null
        val ts = snapToEdge(to) ?: return null
        return route(from, to, fs, ts, safetyBias, hillBias, allowContraflow, allowDismount)
    }

    /**
     * Same as the overload above, but with the start and finish already snapped to
     * [fromSnap] and [toSnap].
     */
    fun route(
        from: GeoPoint,
        to: GeoPoint,
        fromSnap: EdgeSnap,
        toSnap: EdgeSnap,
        safetyBias: Double = 1.0,
        hillBias: Double = 1.0,
        allowContraflow: Boolean = false,
        allowDismount: Boolean = false,
    ): RouteResult? {
        // An empty graph gives no route.
        if (graph.nodeCount == 0) return null
        // When both flags are set, contraflow wins. Every half that is not mode 0 then pays
        // CONTRAFLOW_MULT, whatever its mode. A mult of 0 marks those halves untraversable.
        val mult = when {
            allowContraflow -> CONTRAFLOW_MULT
            allowDismount -> DISMOUNT_MULT
            else -> 0.0 // only mode-0 halves are traversable
        }
        // The search starts on both halves of the snapped edge, each priced by the
        // part that still lies ahead of the snap in its direction.
        val sFwd = fromSnap.edge
        val sBwd = graph.heReverse[sFwd]
        val tFwd = toSnap.edge
        val tBwd = graph.heReverse[tFwd]
        val f = fromSnap.fractionAlong
        val gFrac = toSnap.fractionAlong
        val dest = toSnap.snapped

        // Start and finish on the same edge: ride it directly in whichever direction
        // reaches the finish, if that half is traversable.
        if (sFwd == tFwd && GeoMath.haversine(fromSnap.snapped, toSnap.snapped) < 0.5) {
            return degenerateResult(from, to, fromSnap)
        }
        if (sFwd == tFwd) {
            if (gFrac > f && traversable(mult, sFwd)) {
                return buildResult(from, to, listOf(PartialEdge(sFwd, f, gFrac)))
            }
            // On the backward half the fractions mirror. Start f = 0.7 and finish 0.2 on the
            // forward half become 0.3 to 0.8 on the backward half. If neither direct half is
            // traversable, the full search runs.
            if (gFrac < f && sBwd >= 0 && traversable(mult, sBwd)) {
                return buildResult(from, to, listOf(PartialEdge(sBwd, 1.0 - f, 1.0 - gFrac)))
            }
        }
        // The cheapest effective factor is the heuristic's per-metre rate. The 0.05 floor keeps it
        // positive: minFactor 0.5 with safetyBias 3 gives 1 + (-0.5)×3 = -0.5, so 0.05 is used
        // instead.
        val minEff = max(0.05, effFactor(graph.minFactor, safetyBias))
        val h = graph.halfEdgeCount
        // Labels are kept per half-edge, not per node, so a turn ban that depends on the incoming
        // half can be checked. The same node may be reached several times, through different
        // halves.
        val g = DoubleArray(h) { Double.POSITIVE_INFINITY }
        val cameEdge = IntArray(h) { UNSEEN }
        val closed = BooleanArray(h)
        val open = MinHeap(64)
        // Seeds are priced by the part ahead of the snap. With f = 0.25 the forward half costs 75%
        // of its step and the backward half 25%.
        if (traversable(mult, sFwd)) {
            relax(g, cameEdge, open, dest, minEff, sFwd,
                stepCost(safetyBias, hillBias, mult, sFwd) * (1.0 - f), START)
        }
        // A negative heReverse means the edge has no reverse half.
        if (sBwd >= 0 && traversable(mult, sBwd)) {
            relax(g, cameEdge, open, dest, minEff, sBwd,
                stepCost(safetyBias, hillBias, mult, sBwd) * f, START)
        }
        var bestCost = Double.POSITIVE_INFINITY
        var bestPrev = START
        var bestFinal = -1
        while (open.isNotEmpty()) {
            val e = open.pop()
            // The heap may hold stale entries for a half that was relaxed more than once. Only the
            // first pop counts.
            if (closed[e]) continue
            closed[e] = true
            // Stop once the best open lower bound reaches the best recorded arrival. The heuristic
            // prices the remaining straight-line distance at minEff per metre, so later pops could
            // not improve on bestCost while minEff stays at or below every real per-metre cost.
            if (g[e] + heuristicTo(dest, minEff, graph.heHead[e]) >= bestCost) break
            val rev = graph.heReverse[e]
            var hasForwardOption = false
            var i = graph.adjStart[graph.heHead[e]]
            val iE = graph.adjStart[graph.heHead[e] + 1]
            while (i < iE) {
                val e2 = graph.adjEdges[i]
                // Never the U-turn here and never a banned turn; the U-turn below is
                // taken only when no other continuation exists.
                if (e2 != rev && traversable(mult, e2) &&
                    !graph.isBanned(e, e2)
                ) {
                    hasForwardOption = true
                // An arrival is recorded when the target half is reached from e, priced only up to
                // the finish snap. e is kept as the predecessor, so the walk-back starts from
                // bestPrev and the final partial half is appended separately.
                if (e2 == tFwd || e2 == tBwd) {
                    val arrival = g[e] + partialToDest(tFwd, gFrac, safetyBias, hillBias, mult, e2)
                    if (arrival < bestCost) {
                        bestCost = arrival
                        bestPrev = e
                        bestFinal = e2
                    }
                }
                if (!closed[e2]) {
                    relax(
                        g, cameEdge, open, dest, minEff, e2,
                        g[e] + stepCost(safetyBias, hillBias, mult, e2), e,
                    )
                }
                }
                i++
            }
            // Dead end: the U-turn is considered only when the loop above found no usable
            // continuation. It still has to be traversable and not banned.
            if (!hasForwardOption && rev >= 0 && traversable(mult, rev) &&
                !graph.isBanned(e, rev)
            ) {
                if (rev == tFwd || rev == tBwd) {
                    val arrival = g[e] + partialToDest(tFwd, gFrac, safetyBias, hillBias, mult, rev)
                    if (arrival < bestCost) {
                        bestCost = arrival
                        bestPrev = e
                        bestFinal = rev
                    }
                }
                if (!closed[rev]) {
                    relax(
                        g, cameEdge, open, dest, minEff, rev,
                        g[e] + stepCost(safetyBias, hillBias, mult, rev), e,
                    )
                }
            }
        }
        // No arrival was recorded: the finish is unreachable under the current mode and turn
        // rules.
        if (bestFinal < 0) return null

        val chain = ArrayList<Int>()
        var cur = bestPrev
        // Walk predecessors back to START (-1), which marks a seeded half. UNSEEN (-2) stays
        // distinct so a reached half never looks like a seed.
        while (cur != START) {
            chain.add(cur)
            cur = cameEdge[cur]
        }
        chain.reverse()
        val parts = ArrayList<PartialEdge>(chain.size + 1)
        chain.forEachIndexed { idx, e ->
            val fromFrac = when {
                // The first half in the chain is always a seed. It begins at the snap: f on the
                // forward half, 1 - f on the backward one.
                idx == 0 && e == sFwd -> f
                idx == 0 -> 1.0 - f // start on the backward half
                else -> 0.0
            }
            parts.add(PartialEdge(e, fromFrac, 1.0))
        }
        parts.add(
            PartialEdge(
                bestFinal, 0.0,
                if (bestFinal == tFwd) gFrac else 1.0 - gFrac,
            ),
        )
        return buildResult(from, to, parts)
    }

    /** Mode-0 halves are always traversable; the others only when contraflow or
     * dismounting is allowed. */
    private fun traversable(mult: Double, edge: Int): Boolean =
        graph.heMode[edge] == 0 || mult > 0.0

    /** Mode-0 halves ride at face value; the others pay the contraflow/dismount
     * multiplier. */
    private fun penaltyMult(mult: Double, edge: Int): Double =
        if (graph.heMode[edge] == 0) 1.0 else mult

    /** Step cost: length × effective factor × penalty, plus hill discomfort.
     * Climb clamps at zero, so descents cost nothing extra. */
    private fun stepCost(
        safetyBias: Double,
        hillBias: Double,
        mult: Double,
        edge: Int,
    ): Double {
        val climb = (graph.ele[graph.heHead[edge]] - graph.ele[graph.heTail[edge]])
            .coerceAtLeast(0)
        // Example: 100 m at factor 1.4 and bias 1, mode 0, climbing 5 m at hill bias 1, costs
        // 100×1.4 + 5×7 = 175.
        return graph.heLen[edge] * effFactor(graph.heFactor[edge], safetyBias) *
            penaltyMult(mult, edge) + climb * climbPenalty * hillBias
    }

    /** Haversine distance to the destination scaled by the cheapest effective factor. */
    private fun heuristicTo(dest: GeoPoint, minEff: Double, node: Int): Double =
        GeoMath.haversine(GeoPoint(graph.lat[node], graph.lon[node]), dest) * minEff

    private fun relax(
        g: DoubleArray,
        cameEdge: IntArray,
        open: MinHeap,
        dest: GeoPoint,
        minEff: Double,
        edge: Int,
        tentative: Double,
        from: Int,
    ) {
        if (tentative < g[edge]) {
            g[edge] = tentative
            cameEdge[edge] = from
            // The priority is g plus the estimate from this half's head node, since the search
            // continues from there.
            open.push(edge, tentative + heuristicTo(dest, minEff, graph.heHead[edge]))
        }
    }

    /**
     * Cost of this edge *as the last*, partially-ridden one: the fraction
     * actually travelled to the destination's snap instead of the full
     * step — the counterpart of pricing the first edge from the origin snap.
     */
    private fun partialToDest(
        tFwd: Int,
        gFrac: Double,
        safetyBias: Double,
        hillBias: Double,
        mult: Double,
        edge: Int,
    ): Double {
        val d = stepCost(safetyBias, hillBias, mult, edge)
        return if (edge == tFwd) d * gFrac else d * (1.0 - gFrac)
    }

    /**
     * Geometry, elevation and the class mix are taken from the edges
     * actually traversed, with the raw GPS endpoints at both ends.
     *
     * Per edge only its travelled span is emitted ([from, to] fractions):
     * the first edge starts at the origin snap, the last ends at the
     * destination snap, and class-km, elevation gain and distance all count
     * the travelled portion alone.
     */
    private fun buildResult(from: GeoPoint, to: GeoPoint, parts: List<PartialEdge>): RouteResult {
        val poly = ArrayList<GeoPoint>()
        val eles = ArrayList<Int>()
        var distance = 0.0
        var gain = 0.0
        var safe = 0.0
        var reverse = 0.0
        val classMeters = HashMap<String, Double>()

        fun append(p: GeoPoint, ele: Int) {
            // Consecutive parts meet at a shared node, so an identical repeated point is dropped
            // along with its elevation.
            if (poly.isNotEmpty() && poly.last() == p) return
            poly.add(p)
            eles.add(ele)
        }

        // The raw GPS start carries the elevation interpolated at the start snap.
        append(from, eleAt(parts.first().edge, parts.first().fromFrac))
        for (part in parts) {
            val e = part.edge
            val geom = graph.heGeom[e]
            val eleS = graph.ele[graph.heTail[e]]
            val eleT = graph.ele[graph.heHead[e]]
            // Chord lengths along the edge's polyline.
            val ds = DoubleArray(geom.size - 1)
            var total = 0.0
            for (j in 1 until geom.size) {
                ds[j - 1] = GeoMath.haversine(geom[j - 1], geom[j])
                total += ds[j - 1]
            }
            val share = (part.toFrac - part.fromFrac).coerceIn(0.0, 1.0)
            if (total <= 0.0) {
                // Zero-length edge: pass its first vertex through.
                append(geom.first(), eleS)
            } else {
                // lo and hi are measured along the polyline's chord lengths, not heLen. The
                // distance below still uses heLen × share.
                val lo = total * part.fromFrac.coerceIn(0.0, 1.0)
                val hi = total * part.toFrac.coerceIn(0.0, 1.0)
                // Entry at the travelled span's start, the interior vertices in
                // between, exit at its end.
                append(pointAtDist(geom, ds, lo), eleAtDist(eleS, eleT, total, lo))
                var walked = 0.0
                for (j in 1 until geom.size) {
                    walked += ds[j - 1]
                    // Only vertices strictly inside the span (lo, hi) are emitted. The endpoints
                    // come from pointAtDist.
                    if (walked <= lo) continue
                    if (walked >= hi) break
                    append(geom[j], eleAtDist(eleS, eleT, total, walked))
                }
                append(pointAtDist(geom, ds, hi), eleAtDist(eleS, eleT, total, hi))
            }
            val meters = graph.heLen[e] * share
            distance += meters
            // Net climb is prorated across the travelled share. An edge from 100 m to 110 m ridden
            // halfway adds 5; descents add 0.
            gain += ((eleT - eleS) * share).coerceAtLeast(0.0)
            val label = graph.classes[graph.heClass[e]]
            classMeters[label] = (classMeters[label] ?: 0.0) + meters
            if (graph.heClass[e] in safeClasses) safe += meters
            if (graph.heMode[e] == 1) reverse += meters
        }
        // The raw GPS finish repeats the last emitted elevation.
        append(to, eles.last())
        return RouteResult(
            polyline = poly,
            elevations = eles,
            distanceMeters = distance,
            elevationGainMeters = gain.roundToInt(),
            classKm = classMeters.mapValues { it.value / 1000.0 },
            safeShareMeters = safe,
            reverseMeters = reverse,
        )
    }

    /**
     * Callers pass total > 0 only.
     */
    private fun eleAtDist(eleS: Int, eleT: Int, total: Double, d: Double): Int =
        (eleS + (eleT - eleS) * (d / total)).roundToInt()

    private fun pointAtDist(geom: List<GeoPoint>, ds: DoubleArray, d: Double): GeoPoint {
        var walked = 0.0
        for (j in 1 until geom.size) {
            val chordEnd = walked + ds[j - 1]
            // Interpolate inside the chord that contains d; the last chord takes
            // any overshoot, clamped to its end.
            if (d <= chordEnd || j == geom.size - 1) {
                // A zero-length chord yields t = 0. Values within 1e-9 of either end return the
                // vertex itself, avoiding near-duplicate points.
                val t = if (ds[j - 1] <= 0.0) 0.0 else ((d - walked) / ds[j - 1]).coerceIn(0.0, 1.0)
                if (t < 1e-9) return geom[j - 1]
                if (t > 0.999999999) return geom[j]
                val a = geom[j - 1]
                val b = geom[j]
                return GeoPoint(a.latitude + (b.latitude - a.latitude) * t, a.longitude + (b.longitude - a.longitude) * t)
            }
            walked = chordEnd
        }
        return geom.last()
    }

    /** Start and finish snap to practically the same spot on one edge: a
     * zero-length result through the start snap. */
    private fun degenerateResult(from: GeoPoint, to: GeoPoint, snap: EdgeSnap): RouteResult {
        val ele = eleAt(snap.edge, snap.fractionAlong)
        return RouteResult(
            polyline = listOf(from, snap.snapped, to),
            elevations = listOf(ele, ele, ele),
            distanceMeters = 0.0,
            elevationGainMeters = 0,
            classKm = emptyMap(),
            safeShareMeters = 0.0,
        )
    }

    /** Elevation interpolated linearly between an edge's end nodes. */
    private fun eleAt(edge: Int, frac: Double): Int {
        val eleS = graph.ele[graph.heTail[edge]]
        val eleT = graph.ele[graph.heHead[edge]]
        return (eleS + (eleT - eleS) * frac.coerceIn(0.0, 1.0)).roundToInt()
    }

    // Safety bias scales each factor's excess above 1.0:
    // 0 ⇒ all roads treated as factor 1.0; 1 (default) ⇒ raw factors. The 0.05 floor keeps
    // every step cost positive when a factor below 1 meets a bias above 1.
    private fun effFactor(factor: Double, bias: Double): Double =
        max(0.05, 1.0 + (factor - 1.0) * bias)

    /** Elevation of the nearest node, or 0 when there is none. */
    fun nearestElevation(p: GeoPoint): Int {
        val i = nearestNode(p)
        return if (i >= 0) graph.ele[i] else 0
    }

    /** Whether the graph covers [p]. */
    fun covers(p: GeoPoint): Boolean = graph.covers(p)

    /**
     * Snap a GPS point to the nearest edge (not to an endpoint), perpendicular
     * within the edge's polyline. Planar projection about the point's latitude
     * picks the closest point; the returned distance is haversine. Null when no
     * candidate segment is found near the point.
     */
    fun snapToEdge(p: GeoPoint): EdgeSnap? {
        val candidates = graph.grid.candidateSegments(p)
        if (candidates.isEmpty()) return null
        // Longitude degrees shrink by cos(latitude). At 60° latitude kx = 0.5, so the planar
        // projection stays roughly isotropic.
        val kx = cos(p.latitude * PI / 180.0)
        var bestSeg = -1
        var bestD = Double.POSITIVE_INFINITY
        var bestPair = 0
        var bestT = 0.0
        var bestPt = p
        for (seg in candidates) {
            // Both halves of an edge share one polyline; snap to the forward half.
            val geom = graph.heGeom[seg * 2]
            for (j in 1 until geom.size) {
                val a = geom[j - 1]
                val b = geom[j]
                val ax = (a.longitude - p.longitude) * kx
                val ay = a.latitude - p.latitude
                val dx = (b.longitude - a.longitude) * kx
                val dy = b.latitude - a.latitude
                val den = dx * dx + dy * dy
                // The projection parameter is clamped to the segment, so the closest point never
                // lies beyond an endpoint. A degenerate segment projects to its start.
                val t = if (den <= 0.0) 0.0 else (-(ax * dx + ay * dy) / den).coerceIn(0.0, 1.0)
                val q = GeoPoint(a.latitude + (b.latitude - a.latitude) * t, a.longitude + (b.longitude - a.longitude) * t)
                val d = GeoMath.haversine(p, q)
                if (d < bestD) {
                    bestD = d
                    bestSeg = seg
                    bestPair = j - 1
                    bestT = t
                    bestPt = q
                }
            }
        }
        if (bestSeg < 0) return null
        // Fraction along the forward half.
        val geom = graph.heGeom[bestSeg * 2]
        var before = 0.0
        var total = 0.0
        for (j in 1 until geom.size) {
            val d = GeoMath.haversine(geom[j - 1], geom[j])
            // before = all chords ahead of the best one plus bestT of that chord. With chords 30,
            // 50, 20, bestPair 1 and bestT 0.4, before is 30 + 20 = 50 of 100, giving frac 0.5.
            if (j - 1 < bestPair) before += d
            if (j - 1 == bestPair) before += d * bestT
            total += d
        }
        val frac = if (total <= 0.0) 0.0 else (before / total).coerceIn(0.0, 1.0)
        // The snap is always on the forward (even-indexed) half, so route can take heReverse of it
        // for the backward half.
        return EdgeSnap(edge = bestSeg * 2, snapped = bestPt, distanceMeters = bestD, fractionAlong = frac)
    }

    private fun nearestNode(p: GeoPoint): Int {
        val kx = cos(p.latitude * PI / 180.0)
        var best = -1
        var bestD = Double.POSITIVE_INFINITY
        fun d2(i: Int): Double {
            val dLat = graph.lat[i] - p.latitude
            val dLon = (graph.lon[i] - p.longitude) * kx
            return dLat * dLat + dLon * dLon
        }
        // Local over the candidate segments' endpoints; the global scan is the fallback
        // only when there are no candidates.
        val candidates = graph.grid.candidateSegments(p)
        if (candidates.isNotEmpty()) {
            for (seg in candidates) {
                // Only endpoints of nearby candidate segments are compared. It returns -1 when the
                // graph has no nodes.
                for (i in intArrayOf(graph.heTail[seg * 2], graph.heHead[seg * 2])) {
                    val d = d2(i)
                    if (d < bestD) {
                        bestD = d
                        best = i
                    }
                }
            }
        } else {
            for (i in 0 until graph.nodeCount) {
                val d = d2(i)
                if (d < bestD) {
                    bestD = d
                    best = i
                }
            }
        }
        return best
    }

    companion object {
        private const val START = -1
        private const val UNSEEN = -2

        /** Cost multipliers for halves that are not mode 0, when contraflow or
         * dismounting is allowed. */
        const val CONTRAFLOW_MULT = 1.6666666666666667
        const val DISMOUNT_MULT = 3.0

        /** The bike-infrastructure labels that count toward the safe share. */
        private val SAFE_LABELS = setOf("Ciclovia", "Calçada compartilhada", "Ciclofaixa")
    }
}
