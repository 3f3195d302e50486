package com.norvonor.testing

import android.content.ContentProvider
import android.content.pm.ProviderInfo
import com.norvonor.app.CicloApplication
import org.koin.core.context.stopKoin

/**
 * The host's part under Robolectric (set in robolectric.properties): the app's real Application, plus
 * what a device does and Robolectric doesn't. Robolectric keeps one JVM for all tests, so the previous
 * test's Koin is stopped first; and it doesn't create the manifest's Compose resources provider.
 */
class RobolectricCicloApplication : CicloApplication() {
    override fun onCreate() {
        stopKoin()
        super.onCreate()
        val provider = Class.forName("org.jetbrains.compose.resources.AndroidContextProvider")
            .getDeclaredConstructor().newInstance() as ContentProvider
        provider.attachInfo(this, ProviderInfo().apply { authority = "$packageName.resources.AndroidContextProvider" })
    }
}
