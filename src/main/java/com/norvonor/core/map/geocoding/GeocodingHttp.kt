/*
 * Builds the Ktor client for geocoding calls: the engine from geocodingHttpEngine, JSON decoding
 * through a shared parser, and fixed timeouts.
 */
package com.norvonor.core.map.geocoding

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * Unknown fields are skipped, so extra response fields don't fail decoding.
 */
private val geocodingJson = Json {
    ignoreUnknownKeys = true
    isLenient = true
}

fun buildGeocodingHttpClient(): HttpClient =
    HttpClient(geocodingHttpEngine()) {
        // Non-2xx responses return normally instead of throwing, so callers must check the status.
        expectSuccess = false
        install(ContentNegotiation) { json(geocodingJson) }
        install(HttpTimeout) {
            requestTimeoutMillis = 8_000
            connectTimeoutMillis = 5_000
            socketTimeoutMillis = 8_000
        }
    }
