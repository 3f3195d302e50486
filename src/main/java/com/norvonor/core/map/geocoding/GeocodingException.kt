package com.norvonor.core.map.geocoding

/** Erros de geocodificação. */
sealed class GeocodingException(message: String) : Exception(message) {
    /** Chave da API MapTiler não configurada. */
    data object MissingKey : GeocodingException("MapTiler API key não configurada")

    /** Falha de rede. */
    data class Network(val cause0: Throwable) : GeocodingException("Falha de rede: ${cause0.message}")

    /** Resposta HTTP com erro. */
    data class Http(val status: Int) : GeocodingException("HTTP $status")

    /** Limite de requisições atingido. */
    data object RateLimited : GeocodingException("Limite de requisições atingido")
}
