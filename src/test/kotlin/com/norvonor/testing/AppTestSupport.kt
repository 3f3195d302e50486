package com.norvonor.testing

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import androidx.compose.ui.test.junit4.ComposeTestRule
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Lets [millis] pass for both clocks of a Robolectric test: Compose's (animations, navigation
 * transitions) and the paused main looper's (coroutine delays of the view models and fakes).
 */
fun ComposeTestRule.settle(millis: Long = 1_000) {
    mainClock.advanceTimeBy(millis)
    ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS)
    waitForIdle()
}

/**
 * Test helper: answers the location permission dialog the app opened last, as the user would. A grant
 * also gives the device a fresh GPS fix at [latitude], [longitude].
 */
fun Activity.answerLocationRequest(granted: Boolean, latitude: Double = 0.0, longitude: Double = 0.0) {
    if (granted) {
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = shadowOf(getSystemService(LocationManager::class.java))
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        manager.setLastKnownLocation(
            LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply {
                this.latitude = latitude
                this.longitude = longitude
                time = System.currentTimeMillis()
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            },
        )
    }
    val request = shadowOf(this).lastRequestedPermission
    val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
    @Suppress("DEPRECATION")
    onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
}
