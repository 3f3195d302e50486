package com.norvonor.core.map.routing

import com.norvonor.core.map.model.GeoPoint
import com.norvonor.core.map.resources.Res
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.jetbrains.compose.resources.ExperimentalResourceApi

/**
 * Grafo direcionado compacto: cada trecho é expandido em DUAS meias-arestas (uma por sentido).
 *
 * Layout em arrays paralelos por meia-aresta (heTail/heHead/heLen/heFactor). `heFactor` é igual nas
 * duas meias de um mesmo trecho. Adjacência é CSR por nó com as meias-arestas de saída.
 */
class RouteGraph(
    val lat: DoubleArray,
    val lon: DoubleArray,
    val ele: IntArray, // altitude truncada para inteiro
    val heTail: IntArray,
    val heHead: IntArray,
    val heLen: DoubleArray,
    val heFactor: DoubleArray,
    val heClass: IntArray,
    val heGeom: Array<List<GeoPoint>>, // shape orientado no sentido da meia-aresta
    val heReverse: IntArray, // par reverso; -1 se não tem
    val heMode: IntArray, // modo por sentido, derivado da máscara do trecho (bit ligado = 0)
    val adjStart: IntArray, // tamanho n+1
    val adjEdges: IntArray, // meias-arestas de saída agrupadas por nó
    val bans: Map<Int, IntArray>, // meia-aresta de entrada -> meias-arestas proibidas na saída
    val classes: List<String>,
    val manifest: GraphManifest,
) {
    val nodeCount: Int get() = lat.size
    val halfEdgeCount: Int get() = heTail.size

    /** Menor fator do grafo (1.0 se não houver meias-arestas). */
    val minFactor: Double = if (heFactor.isEmpty()) 1.0 else heFactor.min()

    /** Índice em grade dos segmentos, construído sob demanda. */
    internal val grid: SpatialGrid by lazy { SpatialGrid.build(this) }

    /**
     * O ponto cai dentro (ou colado, até [marginDeg] ≈ 500 m) da área coberta pela malha?
     */
    fun covers(p: GeoPoint, marginDeg: Double = 0.0045): Boolean = grid.isCovered(p, marginDeg)

    /** Há proibição ao atravessar `fromEdge → toEdge`? */
    fun isBanned(fromEdge: Int, toEdge: Int): Boolean =
        bans[fromEdge]?.contains(toEdge) == true

    companion object {
        private val json = Json { ignoreUnknownKeys = true }

        /** Carrega o grafo de Belo Horizonte empacotado em `files/bh_route_graph.json`. */
        @OptIn(ExperimentalResourceApi::class)
        suspend fun loadBh(): RouteGraph = parse(Res.readBytes("files/bh_route_graph.json").decodeToString())

        fun parse(text: String): RouteGraph {
            val root = json.parseToJsonElement(text).jsonObject
            // The keys classes, manifest, nodes and segments are required, and a missing one
            // throws through !!. The bans key may be absent.
            val classes = root["classes"]!!.jsonArray.map { it.jsonPrimitive.content }
            val manifest = parseManifest(root["manifest"]!!.jsonObject)

            val nodes = root["nodes"]!!.jsonArray
            val n = nodes.size
            val lat = DoubleArray(n); val lon = DoubleArray(n); val ele = IntArray(n)
            for (i in 0 until n) {
                val a = nodes[i].jsonArray
                lat[i] = a[0].jsonPrimitive.content.toDouble()
                lon[i] = a[1].jsonPrimitive.content.toDouble()
                // Elevation is truncated toward zero, so 812.9 becomes 812 and -3.7 becomes -3.
                ele[i] = a[2].jsonPrimitive.content.toDouble().toInt()
            }

            val segs = root["segments"]!!.jsonArray
            val m = segs.size
            val segU = IntArray(m); val segV = IntArray(m); val segLen = DoubleArray(m)
            val segFactor = DoubleArray(m); val segClass = IntArray(m); val segMask = IntArray(m)
            val segGeom = Array(m) { emptyList<GeoPoint>() }
            for (i in 0 until m) {
                val a = segs[i].jsonArray
                segU[i] = a[0].jsonPrimitive.content.toInt()
                segV[i] = a[1].jsonPrimitive.content.toInt()
                segLen[i] = a[2].jsonPrimitive.content.toDouble()
                segFactor[i] = a[3].jsonPrimitive.content.toDouble()
                segClass[i] = a[4].jsonPrimitive.content.toInt()
                segMask[i] = a[5].jsonPrimitive.content.toInt()
                segGeom[i] = a[6].jsonArray.map { p ->
                    val pp = p.jsonArray
                    GeoPoint(pp[0].jsonPrimitive.content.toDouble(), pp[1].jsonPrimitive.content.toDouble())
                }
            }

            // Bans em (segA, sideA, segB, sideB); mapeados para meias-arestas após a expansão.
            val banRows = root["bans"]?.jsonArray?.map { b ->
                val a = b.jsonArray
                intArrayOf(
                    a[0].jsonPrimitive.content.toInt(), a[1].jsonPrimitive.content.toInt(),
                    a[2].jsonPrimitive.content.toInt(), a[3].jsonPrimitive.content.toInt(),
                )
            } ?: emptyList()

            return build(manifest, classes, lat, lon, ele, segU, segV, segLen, segFactor, segClass, segMask, segGeom, banRows)
        }

        fun parseManifest(mf: JsonObject) = GraphManifest(
            graphVersion = mf["graphVersion"]!!.jsonPrimitive.content,
            policyVersion = mf["policyVersion"]!!.jsonPrimitive.content,
            generatedAt = mf["generatedAt"]!!.jsonPrimitive.content,
            region = mf["region"]!!.jsonPrimitive.content,
            directedEdges = mf["directedEdges"]!!.jsonPrimitive.content.toInt(),
            turnBans = mf["turnBans"]!!.jsonPrimitive.content.toInt(),
        )

        /**
         * Constrói o grafo a partir dos arrays crus.
         */
        fun build(
            manifest: GraphManifest,
            classes: List<String>,
            lat: DoubleArray, lon: DoubleArray, ele: IntArray,
            segU: IntArray, segV: IntArray, segLen: DoubleArray,
            segFactor: DoubleArray, segClass: IntArray, segMask: IntArray, segGeom: Array<List<GeoPoint>>,
            banRows: List<IntArray>,
        ): RouteGraph {
            val n = lat.size
            val m = segU.size
            val h = m * 2

            val heTail = IntArray(h); val heHead = IntArray(h); val heLen = DoubleArray(h)
            val heFactor = DoubleArray(h); val heClass = IntArray(h)
            val heGeom = Array(h) { emptyList<GeoPoint>() }
            val heReverse = IntArray(h) { -1 }; val heMode = IntArray(h)
            val segHalf = Array(m) { intArrayOf(-1, -1) } // [d=0 -> h0, d=1 -> h1]

            for (e in 0 until m) {
                // d=0: U->V (bit 1 da máscara); d=1: V->U (bit 2). Bit ligado dá modo 0.
                val indices = intArrayOf(e * 2, e * 2 + 1)
                for (d in 0..1) {
                    val he = indices[d]
                    val geom = segGeom[e]
                    heTail[he] = if (d == 0) segU[e] else segV[e]
                    heHead[he] = if (d == 0) segV[e] else segU[e]
                    heLen[he] = segLen[e]
                    heFactor[he] = segFactor[e]
                    heClass[he] = segClass[e]
                    // The reversed shape is a view over the segment's list, not a second list.
                    heGeom[he] = if (d == 0) geom else geom.asReversed()
                    val bitSet = if (d == 0) (segMask[e] and 1) != 0 else (segMask[e] and 2) != 0
                    // Example: mask 1 gives mode 0 for U to V and mode 1 for V to U, while mask 3
                    // gives mode 0 both ways.
                    heMode[he] = if (bitSet) 0 else 1
                }
                heReverse[indices[0]] = indices[1]; heReverse[indices[1]] = indices[0]
                segHalf[e][0] = indices[0]; segHalf[e][1] = indices[1]
            }

            // CSR por nó com meias-arestas de saída.
            val deg = IntArray(n)
            // Every tail must be a node index below n, or this throws.
            for (he in 0 until h) deg[heTail[he]]++
            val adjStart = IntArray(n + 1)
            // This is a prefix sum of out-degrees, so node i owns adjEdges[adjStart[i] until
            // adjStart[i+1]]. Example: degrees 2, 0, 1 give adjStart 0, 2, 2, 3.
            for (i in 0 until n) adjStart[i + 1] = adjStart[i] + deg[i]
            val fill = adjStart.copyOf()
            val adjEdges = IntArray(h)
            // fill starts as a copy of adjStart and serves as a per-node write cursor. Each node's
            // outgoing half-edges land in ascending index order, and fill[i] ends at
            // adjStart[i+1].
            for (he in 0 until h) adjEdges[fill[heTail[he]]++] = he

            // Mapeia bans (aresta+lado) para meias-arestas, agrupando por entrada.
            val bansTmp = HashMap<Int, MutableList<Int>>()
            for (b in banRows) {
                // Side 0 selects the U to V half of a segment and side 1 the V to U half. A
                // segment or side index out of range throws, and repeated rows add repeated
                // entries.
                val inHe = segHalf[b[0]][b[1]]; val outHe = segHalf[b[2]][b[3]]
                if (inHe >= 0 && outHe >= 0) bansTmp.getOrPut(inHe) { mutableListOf() }.add(outHe)
            }
            // Only half-edges with at least one ban get a key, and isBanned treats a missing key
            // as no ban.
            val bans = bansTmp.mapValues { it.value.toIntArray() }

            return RouteGraph(
                lat, lon, ele, heTail, heHead, heLen, heFactor, heClass, heGeom,
                heReverse, heMode, adjStart, adjEdges, bans, classes, manifest,
            )
        }
    }
}
