package com.norvonor.core.map.geocoding

/**
 * Tenta o repositório primário e, se ele falhar, consulta diretamente o fallback.
 *
 * O log leva só o nome da classe da exceção do primário.
 */
class FallbackGeocodingRepository(
    private val primary: GeocodingRepository,
    private val fallback: GeocodingRepository,
    private val log: (String) -> Unit = {},
) : GeocodingRepository {

    override suspend fun searchAddress(
        query: String,
        options: GeocodingSearchOptions,
    ): Result<List<GeocodingCandidate>> {
        val resultado = primary.searchAddress(query, options)
        // An empty successful list still counts as success, so the fallback only runs on a failed
        // Result.
        if (resultado.isSuccess) return resultado

        log("geocoding: primário falhou (${resultado.exceptionOrNull()?.let { it::class.simpleName }}) — fallback direto")
        // The fallback's result is returned unchanged; if it also fails, the primary's exception
        // is lost.
        return fallback.searchAddress(query, options)
    }

    override suspend fun reverseGeocode(
        latitude: Double,
        longitude: Double,
        options: GeocodingSearchOptions,
    ): Result<GeocodingCandidate?> {
        val resultado = primary.reverseGeocode(latitude, longitude, options)
        if (resultado.isSuccess) return resultado

        // Unlike the search path, this log omits the exception class.
        log("geocoding: primário falhou no reverse — fallback direto")
        return fallback.reverseGeocode(latitude, longitude, options)
    }
}
