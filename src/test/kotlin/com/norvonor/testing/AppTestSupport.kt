package com.norvonor.testing

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import java.util.concurrent.TimeUnit
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.Point
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Lets [millis] pass for both clocks of a Robolectric test: Compose's (animations, navigation
 * transitions) and the paused main looper's (coroutine delays of the view models and fakes), in two
 * halves for chained waits (a delay, then the transition it starts).
 */
fun ComposeTestRule.settle(millis: Long = 2_000) = repeat(2) {
    mainClock.advanceTimeBy(millis / 2)
    ShadowLooper.idleMainLooper(millis / 2, TimeUnit.MILLISECONDS)
    waitForIdle()
}

fun ComposeTestRule.tap(text: String) {
    onNode(hasText(text) and hasClickAction()).performClick()
    settle()
}

/** Replaces the text of the screen's [index]-th editable field. */
fun ComposeTestRule.type(index: Int, text: String) {
    onAllNodes(hasSetTextAction())[index].performTextReplacement(text)
}

fun ComposeTestRule.shows(text: String) {
    onNode(hasText(text) or hasContentDescription(text)).assertIsDisplayed()
}

/** Runs the main looper (coroutine delays, network results) and Compose until [done] holds. */
fun <R : ComposeTestRule> R.waitFor(done: R.() -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (true) {
        waitForIdle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }
}

fun ComposeTestRule.shown(text: String) = onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

/** The guest's Map tab (Welcome -> "Continuar sem login" -> "Iniciar"), once its style and POIs are in. */
fun AndroidComposeTestRule<*, *>.openMap(withPois: Boolean = true) {
    onNodeWithText("Continuar sem login").performClick()
    waitForIdle()
    onNodeWithText("Iniciar").performClick()
    waitFor { mapOrNull()?.style != null && (!withPois || markers().isNotEmpty()) }
}

private fun find(view: View): MapView? = view as? MapView
    ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

fun AndroidComposeTestRule<*, *>.mapOrNull(): MapLibreMap? {
    var map: MapLibreMap? = null
    find(activity.window.decorView)?.getMapAsync { map = it }
    return map
}

/** The markers in the MapLibre stand-in's marker source. */
fun AndroidComposeTestRule<*, *>.markers(): List<Feature> =
    mapOrNull()?.style?.getSourceAs<GeoJsonSource>("ciclo-markers-source")?.querySourceFeatures(null).orEmpty()

fun AndroidComposeTestRule<*, *>.tapMarker(id: String) {
    val point = markers().first { it.getStringProperty("id") == id }.geometry() as Point
    tapAt(point.latitude(), point.longitude())
}

/** A tap on the map view at a place, through Compose's root like a finger. */
fun AndroidComposeTestRule<*, *>.tapAt(lat: Double, lon: Double) {
    val view = find(activity.window.decorView)!!
    val p = mapOrNull()!!.projection.toScreenLocation(LatLng(lat, lon))
    val inWindow = IntArray(2).also(view::getLocationInWindow)
    val root = onRoot().fetchSemanticsNode().positionInWindow
    onRoot().performTouchInput { click(Offset(inWindow[0] + p.x - root.x, inWindow[1] + p.y - root.y)) }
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
