package com.norvonor.core.map.routing

import com.norvonor.core.map.model.GeoPoint
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * A fixed-degree grid over the graph's SEGMENTS, built once at load. Each cell lists segment
 * indices whose polyline bounding boxes touch it. A query point maps to its cell and the
 * surrounding rings yield candidate segments, so a lookup costs O(cell population) instead of
 * O(segments).
 *
 * The cell size is [CELL_SIZE_DEG]. Coverage is a per-cell segment-density check: a point is
 * covered iff a populated cell lies within the given margin of it, so a point inside the graph
 * bbox but in an empty interior pocket reports "outside coverage".
 */
class SpatialGrid private constructor(
    private val minLat: Double,
    private val minLon: Double,
    private val rows: Int,
    private val cols: Int,
    /** cellStart[c]..cellStart[c+1] indexes cellSegments for cell c (CSR layout). */
    private val cellStart: IntArray,        // length = rows*cols + 1
    private val cellSegments: IntArray,     // segment indices grouped by cell
) {
    /**
     * Segments that could be near [p]: rings of cells around the cell containing [p] are scanned
     * up to [maxRings]; once a ring yields segments, one further ring is included and the search
     * stops. Returns an empty array when nothing is found.
     */
    fun candidateSegments(p: GeoPoint, maxRings: Int = MAX_RINGS): IntArray {
        if (cellSegments.isEmpty()) return IntArray(0)
        val pr = floor((p.latitude - minLat) / CELL_SIZE_DEG).toInt()
        val pc = floor((p.longitude - minLon) / CELL_SIZE_DEG).toInt()
        // A set, because a segment touching several scanned cells would otherwise be returned more
        // than once.
        val out = HashSet<Int>()
        var foundAtRing = -1
        var ring = 0
        // One extra ring after the first hit is needed because a closer segment can sit in the
        // next ring when the point lies near a cell edge. Example: first hit at ring 1 means rings
        // 0 to 2 are scanned, never beyond maxRings.
        while (ring <= maxRings && (foundAtRing < 0 || ring <= foundAtRing + 1)) {
            // Ring cells may fall outside the grid, including when the point is outside the bbox;
            // those cells are skipped.
            forEachCellInRing(pr, pc, ring) { r, c ->
                if (r in 0 until rows && c in 0 until cols) {
                    val cell = r * cols + c
                    for (i in cellStart[cell] until cellStart[cell + 1]) {
                        out.add(cellSegments[i])
                    }
                }
            }
            if (out.isNotEmpty() && foundAtRing < 0) foundAtRing = ring
            ring++
        }
        return out.toIntArray()
    }

    /** Is [p] within a populated cell, or within [marginDeg] (rounded up to whole cells) of one? */
    fun isCovered(p: GeoPoint, marginDeg: Double): Boolean {
        if (cellSegments.isEmpty()) return false
        // The margin is rounded up to whole cells: 0.007° gives ceil(1.4) = 2 rings. A negative
        // margin means 0 rings.
        val ringR = ceil(marginDeg / CELL_SIZE_DEG).toInt().coerceAtLeast(0)
        val pr = floor((p.latitude - minLat) / CELL_SIZE_DEG).toInt()
        val pc = floor((p.longitude - minLon) / CELL_SIZE_DEG).toInt()
        // The range is clamped to the grid; a point farther than ringR cells outside gets an empty
        // range and false.
        for (r in max(0, pr - ringR)..min(rows - 1, pr + ringR)) {
            for (c in max(0, pc - ringR)..min(cols - 1, pc + ringR)) {
                val cell = r * cols + c
                if (cellStart[cell + 1] > cellStart[cell]) return true
            }
        }
        return false
    }

    /** Visits the border of the square ring at Chebyshev distance [ring] around [pr]/[pc]. */
    private inline fun forEachCellInRing(pr: Int, pc: Int, ring: Int, action: (Int, Int) -> Unit) {
        if (ring == 0) { action(pr, pc); return }
        for (c in (pc - ring)..(pc + ring)) { action(pr - ring, c); action(pr + ring, c) }
        // The top and bottom rows already include the corners, so the side columns skip them. Ring
        // 1 visits 8 cells.
        for (r in (pr - ring + 1)..(pr + ring - 1)) { action(r, pc - ring); action(r, pc + ring) }
    }

    companion object {
        /** 0.005° ≈ 550 m latitude. */
        const val CELL_SIZE_DEG = 0.005
        private const val MAX_RINGS = 3

        fun build(graph: RouteGraph): SpatialGrid {
            // Half-edges come in pairs; even indices carry each segment's geometry.
            val n = graph.halfEdgeCount / 2
            if (n == 0) {
                // A 1x1 grid with no segments; the empty cellSegments makes both queries return
                // early.
                return SpatialGrid(0.0, 0.0, 1, 1, intArrayOf(0, 0), IntArray(0))
            }
            // ── bbox over all segment vertices ──────────────────────────────────────────────
            var minLat = Double.POSITIVE_INFINITY; var minLon = Double.POSITIVE_INFINITY
            var maxLat = Double.NEGATIVE_INFINITY; var maxLon = Double.NEGATIVE_INFINITY
            for (s in 0 until n) for (p in graph.heGeom[s * 2]) {
                if (p.latitude < minLat) minLat = p.latitude
                if (p.latitude > maxLat) maxLat = p.latitude
                if (p.longitude < minLon) minLon = p.longitude
                if (p.longitude > maxLon) maxLon = p.longitude
            }
            // Adding 1 keeps the maximum vertex in range. Example: a 0.012° span gives floor(2.4)
            // + 1 = 3 rows.
            val rows = floor((maxLat - minLat) / CELL_SIZE_DEG).toInt() + 1
            val cols = floor((maxLon - minLon) / CELL_SIZE_DEG).toInt() + 1

            // ── rasterise each segment polyline into touched cells (no sqrt in the loops) ───
            val counts = IntArray(rows * cols)
            val segCells = arrayOfNulls<IntArray>(n)
            val cells = HashSet<Int>()
            for (s in 0 until n) {
                cells.clear()
                val poly = graph.heGeom[s * 2]
                // Touch every cell in the bounding box of each edge, so a long segment crossing
                // many cells is fully covered.
                for (i in 1 until poly.size) {
                    val a = poly[i - 1]; val b = poly[i]
                    val r0 = floor((min(a.latitude, b.latitude) - minLat) / CELL_SIZE_DEG).toInt()
                    val r1 = floor((max(a.latitude, b.latitude) - minLat) / CELL_SIZE_DEG).toInt()
                    val c0 = floor((min(a.longitude, b.longitude) - minLon) / CELL_SIZE_DEG).toInt()
                    val c1 = floor((max(a.longitude, b.longitude) - minLon) / CELL_SIZE_DEG).toInt()
                    // The edge's bounding box over-covers diagonal edges, so candidates are a
                    // superset.
                    for (r in r0..r1) for (c in c0..c1) cells.add(r * cols + c)
                }
                // With one vertex the edge loop never runs. An empty polyline gets no cell.
                if (poly.size == 1) { // degenerate single-vertex "segment"
                    val r = floor((poly[0].latitude - minLat) / CELL_SIZE_DEG).toInt()
                    val c = floor((poly[0].longitude - minLon) / CELL_SIZE_DEG).toInt()
                    cells.add(r * cols + c)
                }
                val arr = cells.toIntArray(); segCells[s] = arr
                for (cell in arr) counts[cell]++
            }

            // ── prefix-sum → CSR cellStart, then fill (no per-cell allocation) ──────────────
            val cellStart = IntArray(rows * cols + 1)
            for (i in 0 until rows * cols) cellStart[i + 1] = cellStart[i] + counts[i]
            // A copy serves as per-cell write cursors, so cellStart stays intact.
            val fill = cellStart.copyOf()
            val cellSegments = IntArray(cellStart[rows * cols])
            for (s in 0 until n) for (cell in segCells[s]!!) cellSegments[fill[cell]++] = s

            return SpatialGrid(minLat, minLon, rows, cols, cellStart, cellSegments)
        }
    }
}
