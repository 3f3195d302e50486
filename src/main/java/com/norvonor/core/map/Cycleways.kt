package com.norvonor.core.map

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import com.norvonor.core.map.model.GeoMath
import com.norvonor.core.map.model.GeoPoint
import com.norvonor.core.map.resources.Res
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Carrega a malha cicloviária de BH a partir do asset `files/cycleways_bh.geojson`,
 * lido através de [Res.readBytes], e a converte em [CyclewaySegment].
 */
object Cycleways {

    /** Conteúdo bruto do GeoJSON. */
    suspend fun loadBhGeoJson(): String =
        Res.readBytes("files/cycleways_bh.geojson").decodeToString()

    /** Atalho: lê e já parseia a malha de BH. */
    suspend fun loadBh(): List<CyclewaySegment> = parse(loadBhGeoJson())

    /**
     * Parseia o GeoJSON da malha em segmentos. Defensivo: features sem `type`
     * conhecido, sem `LineString` ou com menos de dois pontos válidos são ignoradas.
     */
    fun parse(geojson: String): List<CyclewaySegment> {
        // Text that isn't valid JSON, or a root that isn't an object, throws instead of returning
        // an empty list. Only a missing "features" key yields empty.
        val features = json.parseToJsonElement(geojson).jsonObject["features"]?.jsonArray
            ?: return emptyList()
        return features.mapNotNull { feature ->
            val props = feature.jsonObject["properties"]?.jsonObject ?: return@mapNotNull null
            val type = props["type"]?.jsonPrimitive?.content ?: return@mapNotNull null
            // Features whose type matches no CyclewayKind are dropped silently, so they never
            // reach summarize.
            val kind = CyclewayKind.fromType(type) ?: return@mapNotNull null
            val name = props["name"]?.jsonPrimitive?.contentOrNull
            val geometry = feature.jsonObject["geometry"]?.jsonObject ?: return@mapNotNull null
            if (geometry["type"]?.jsonPrimitive?.content != "LineString") return@mapNotNull null
            val coords = geometry["coordinates"]?.jsonArray ?: return@mapNotNull null
            // GeoJSON guarda as coordenadas como [longitude, latitude]
            val points = coords.mapNotNull { pt ->
                val arr = pt.jsonArray
                // Extra elements such as altitude are ignored. A non-numeric value drops only that
                // point, not the feature: [-43.94, -19.92, 850] becomes GeoPoint(-19.92, -43.94).
                val lng = arr.getOrNull(0)?.jsonPrimitive?.content?.toDoubleOrNull()
                val lat = arr.getOrNull(1)?.jsonPrimitive?.content?.toDoubleOrNull()
                if (lng != null && lat != null) GeoPoint(lat, lng) else null
            }
            // The two-point check runs after invalid points are discarded, since a single point
            // draws no line.
            if (points.size < 2) null else CyclewaySegment(points, kind, name)
        }
    }

    /**
     * Soma km por tipo de infra, usando [GeoMath.distanceMeters] sobre os vértices
     * de cada segmento. Todos os tipos aparecem no resultado, mesmo sem segmentos.
     */
    fun summarize(segments: List<CyclewaySegment>): List<CyclewayStat> {
        val byKind = segments.groupBy { it.kind }
        return CyclewayKind.entries.map { kind ->
            val segs = byKind[kind].orEmpty()
            val meters = segs.sumOf { GeoMath.distanceMeters(it.points) }
            // For example, 2500 meters across a kind's segments gives km = 2.5.
            CyclewayStat(kind = kind, segments = segs.size, km = meters / 1000.0)
        }
    }

    private val json = Json { ignoreUnknownKeys = true }
}

/** Loads cycleway segments, falling back to an empty list on failure. */
@Composable
fun rememberCycleways(): State<List<CyclewaySegment>> =
    produceState(emptyList()) {
        // Any load failure leaves the map with no cycleways instead of propagating.
        value = try { Cycleways.loadBh() } catch (_: Throwable) { emptyList() }
    }
