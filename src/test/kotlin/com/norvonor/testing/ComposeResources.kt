package com.norvonor.testing

import android.content.ContentProvider
import android.content.pm.ProviderInfo
import org.robolectric.RuntimeEnvironment

/**
 * Test helper: Robolectric does not create the manifest's Compose Multiplatform resources provider,
 * so `Res.readBytes` would fail with "Android context is not initialized". Attach it the way Android
 * would (the class is internal to the library, hence reflection).
 */
fun attachComposeResources() {
    val provider = Class.forName("org.jetbrains.compose.resources.AndroidContextProvider")
        .getDeclaredConstructor().newInstance() as ContentProvider
    provider.attachInfo(
        RuntimeEnvironment.getApplication(),
        ProviderInfo().apply { authority = "com.norvonor.app.resources.AndroidContextProvider" },
    )
}
