/*
 * Gets the device's location on Android for a MyLocationRequester, asking for fine and coarse
 * location permission first when neither is held. The requester from the composable either fetches
 * right away or keeps its callback in Compose state and launches the permission dialog. The
 * launcher result then picks up that callback, clears it, and either fetches or reports
 * PermissionDenied. Fetching uses the first enabled provider (GPS, then network, then passive),
 * asks for a fresh fix on API 30 and later, and falls back to the newest last-known fix or
 * Unavailable.
 */
package com.norvonor.core.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.CancellationSignal
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.norvonor.core.map.model.GeoPoint

/**
 * Android implementation of [MyLocationRequester]: requests the runtime
 * location permission if needed, then uses the framework's
 * LocationManager directly to ask for the current location.
 * Call from a `@Composable`.
 */
@Composable
fun rememberMyLocationRequester(): MyLocationRequester {
    val context = LocalContext.current
    // Only the latest waiting callback is kept, so a request made while the dialog is open
    // replaces the earlier one.
    var pendingCallback by remember { mutableStateOf<((MyLocationResult) -> Unit)?>(null) }

    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { grants ->
        val callback = pendingCallback ?: return@rememberLauncherForActivityResult
        pendingCallback = null
        // Either grant is enough, matching hasPermission, since coarse access alone still yields a
        // fix.
        if (grants.values.any { it }) {
            fetch(context, callback)
        } else {
            callback(MyLocationResult.PermissionDenied)
        }
    }

    // Keyed on context and launcher so the requester is rebuilt only when either of them changes.
    return remember(context, launcher) {
        MyLocationRequester { onResult ->
            if (hasPermission(context)) {
                fetch(context, onResult)
            } else {
                pendingCallback = onResult
                launcher.launch(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                    ),
                )
            }
        }
    }
}

private fun hasPermission(context: Context): Boolean {
    val fine = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    val coarse = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    return fine == PackageManager.PERMISSION_GRANTED || coarse == PackageManager.PERMISSION_GRANTED
}

private fun fetch(context: Context, onResult: (MyLocationResult) -> Unit) {
    if (!hasPermission(context)) {
        onResult(MyLocationResult.PermissionDenied)
        return
    }
    val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        ?: run {
            onResult(MyLocationResult.Unavailable)
            return
        }
    val provider = when {
        lm.isProviderEnabled(LocationManager.GPS_PROVIDER) -> LocationManager.GPS_PROVIDER
        lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
        else -> LocationManager.PASSIVE_PROVIDER
    }
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            lm.getCurrentLocation(
                provider,
                CancellationSignal(),
                context.mainExecutor,
            ) { location ->
                onResult(location?.toResult() ?: lastKnown(lm) ?: MyLocationResult.Unavailable)
            }
        } else {
            // LocationManager.getCurrentLocation exists only from API 30, so older devices get
            // cached fixes only.
            onResult(lastKnown(lm) ?: MyLocationResult.Unavailable)
        }
    } catch (e: SecurityException) {
        // A permission revoked between the check and the call surfaces as SecurityException and is
        // reported as denied.
        onResult(MyLocationResult.PermissionDenied)
    }
}

@Suppress("MissingPermission")
private fun lastKnown(lm: LocationManager): MyLocationResult? = try {
    // Picks the newest fix across all three providers, e.g. GPS at time 1000 and network at 5000
    // gives the network fix.
    listOf(
        LocationManager.GPS_PROVIDER,
        LocationManager.NETWORK_PROVIDER,
        LocationManager.PASSIVE_PROVIDER,
    ).mapNotNull(lm::getLastKnownLocation)
        .maxByOrNull(Location::getTime)
        ?.let(Location::toResult)
} catch (e: SecurityException) {
    null
}

private fun Location.toResult(): MyLocationResult.Available =
    MyLocationResult.Available(GeoPoint(latitude = latitude, longitude = longitude))
