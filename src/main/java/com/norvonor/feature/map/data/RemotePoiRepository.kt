/*
 * Fetches incremental POI changes from the configured routing server over HTTP and turns every
 * outcome into a PoiSyncResult instead of throwing. The sync call builds the request from the base
 * URL, an optional cursor query parameter and an optional ETag, then branches on the status code.
 * A 2xx body is decoded into PoiSyncDto along with the response ETag. Decode and network failures
 * are logged and become Unavailable, while coroutine cancellation is rethrown.
 */
package com.norvonor.feature.map.data

import com.norvonor.core.map.geocoding.geocodingHttpEngine
import com.norvonor.core.map.model.PoiSyncDto
import com.norvonor.core.map.routing.RoutingServerConfig
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.json.Json

/**
 * Implementação remota de [PoiSyncSource] sobre `GET {baseUrl}/pois/sync`.
 *
 * Sem backend configurado, [isConfigured] é `false` e [sync] retorna
 * [PoiSyncResult.Unavailable] sem tentar conectar.
 *
 * O `etag` passado a [sync] vai como `If-None-Match`; uma resposta 304 vira
 * [PoiSyncResult.NotModified].
 */
class RemotePoiRepository(
    private val config: RoutingServerConfig,
    private val client: HttpClient = defaultClient(),
    private val log: (String) -> Unit = {},
) : PoiSyncSource {

    // Ignoring unknown keys lets the server add fields to the payload without breaking decoding,
    // and lenient mode also accepts loosely formatted JSON.
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    override val isConfigured: Boolean
        get() = config.isConfigured

    override suspend fun sync(cursor: String?, etag: String?): PoiSyncResult {
        if (!config.isConfigured) return PoiSyncResult.Unavailable("backend não configurado")
        return try {
            val response = client.get {
                // Trimming trailing slashes makes a base URL with or without a final '/' yield
                // exactly one slash before pois/sync.
                url("${config.baseUrl.trimEnd('/')}/pois/sync")
                cursor?.let { parameter("cursor", it) }
                etag?.let { header(HttpHeaders.IfNoneMatch, it) }
            }
            when (response.status.value) {
                304 -> PoiSyncResult.NotModified
                in 200..299 -> {
                    // Decoding errors are caught here so a malformed 2xx body reports "resposta
                    // inválida" rather than reaching the outer network catch; the ETag is null
                    // when the header is absent.
                    runCatching {
                        PoiSyncResult.Success(
                            delta = json.decodeFromString(PoiSyncDto.serializer(), response.bodyAsText()),
                            etag = response.headers[HttpHeaders.ETag],
                        )
                    }.getOrElse { t ->
                        log("poi-sync corpo inválido: ${t.message}")
                        PoiSyncResult.Unavailable("resposta inválida")
                    }
                }
                // Only 400 maps to InvalidCursor; any other status, such as 404 or 500, falls to
                // Unavailable with the code in its message.
                400 -> PoiSyncResult.InvalidCursor
                else -> {
                    log("poi-sync status ${response.status.value}")
                    PoiSyncResult.Unavailable("backend indisponível (${response.status.value})")
                }
            }
        } catch (e: CancellationException) {
            // This catch must precede the Throwable one so a cancelled coroutine stays cancelled
            // instead of being reported as a network failure.
            throw e
        } catch (t: Throwable) {
            log("poi-sync falha de rede: ${t::class.simpleName}")
            PoiSyncResult.Unavailable("falha de rede")
        }
    }

    private companion object {
        /** A engine vem da plataforma. */
        fun defaultClient(): HttpClient = HttpClient(geocodingHttpEngine()) {
            // 304 é um resultado esperado, não um erro; 400 vira InvalidCursor.
            expectSuccess = false
            install(HttpTimeout) {
                // A timeout throws inside sync and ends in the "falha de rede" result.
                requestTimeoutMillis = 8_000
                connectTimeoutMillis = 5_000
                socketTimeoutMillis = 8_000
            }
        }
    }
}
