package com.norvonor.core.map.search

import com.norvonor.core.map.model.GeoPoint
import com.norvonor.core.map.resources.Res
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Pesquisa offline — sem rede.
 *
 * Dicionário único (files/places_bh.json), carregado uma vez e guardado em memória.
 */
object Places {

    /**
     * PLAIN must stay index-aligned with ACCENTS, 24 characters each. Only lowercase is listed
     * because fold lowercases first.
     */
    private const val ACCENTS = "áàâãäéèêëíìîïóòôõöúùûüçñ"
    private const val PLAIN = "aaaaaeeeeiiiiooooouuuucn"

    /**
     * Uma entrada do dicionário: [key] é o nome JÁ normalizado
     * (minúsculas + sem acentos) que a pesquisa compara; [name] é o que se mostra.
     */
    private class Entry(val name: String, val key: String, val kind: String, val lat: Double, val lon: Double)

    private var cache: List<Entry>? = null

    /**
     * Primeiro as entradas que começam pela consulta (não-vias e nomes curtos antes),
     * depois as que apenas a contêm.
     */
    suspend fun search(query: String, limit: Int = 6): List<Place> {
        // Entry keys are already folded, so the query is folded the same way to match.
        val q = fold(query.trim())
        if (q.length < 2) return emptyList()
        val index = load()
        val starts = ArrayList<Entry>()
        val contains = ArrayList<Entry>()
        for (e in index) {
            when {
                e.key.startsWith(q) -> starts += e
                e.key.contains(q) -> contains += e
            }
            // Scanning stops once limit * 4 prefix matches are found (24 for the default 6), so
            // later entries are never seen and the "contains" list may be incomplete.
            if (starts.size >= limit * 4) break
        }
        // false sorts before true, so non-"Via" entries come first, then shorter names.
        return (starts.sortedWith(compareBy({ it.kind == "Via" }, { it.name.length })) + contains)
            .take(limit)
            .map { Place(it.name, it.kind, GeoPoint(it.lat, it.lon)) }
    }

    private suspend fun load(): List<Entry> = cache ?: withContext(Dispatchers.Default) {
        val root = json.parseToJsonElement(Res.readBytes("files/places_bh.json").decodeToString()).jsonObject
        // Each place row is [name, key, index into kinds, lat, lon].
        val kinds = root["kinds"]!!.jsonArray.map { it.jsonPrimitive.content }
        root["places"]!!.jsonArray.map { el ->
            val row = el.jsonArray
            Entry(
                row[0].jsonPrimitive.content,
                row[1].jsonPrimitive.content,
                kinds[row[2].jsonPrimitive.content.toInt()],
                row[3].jsonPrimitive.content.toDouble(),
                row[4].jsonPrimitive.content.toDouble(),
            )
        }
    }.also { cache = it }

    /** Minúsculas + sem acentos ("Savassi/Funcionários" → "savassi/funcionarios"). */
    fun fold(s: String): String {
        val sb = StringBuilder(s.length)
        for (c in s.lowercase()) {
            val i = ACCENTS.indexOf(c)
            sb.append(if (i >= 0) PLAIN[i] else c)
        }
        return sb.toString()
    }

    private val json = Json { ignoreUnknownKeys = true }
}
