package com.norvonor.core.map.geocoding

/** Erros de geocodificação. */
sealed class GeocodingException(message: String) : Exception(message) {
    /** Chave da API MapTiler não configurada. */
    data object MissingKey : GeocodingException("MapTiler API key não configurada")

    /** Falha de rede. */
    data class Network(val error: Throwable) : GeocodingException("Falha de rede: ${error.message}")

    /** Resposta HTTP com erro. */
    data class Http(val status: Int) : GeocodingException("HTTP $status")

    /** Limite de requisições atingido. */
    data object RateLimited : GeocodingException("Limite de requisições atingido")
}
