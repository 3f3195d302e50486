/*
 * Supplies the OkHttp engine that the geocoding HTTP client runs on.
 */
package com.norvonor.core.map.geocoding

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.okhttp.OkHttp

fun geocodingHttpEngine(): HttpClientEngine = OkHttp.create()
