package com.norvonor.core.location

/**
 * One entry point for centering on the user's location: checks the
 * runtime location permission, requests it if needed, asks the platform
 * for the current location, and reports the outcome by callback.
 *
 * A callback (rather than a returned value) because the permission request
 * is launcher-based. Obtain one with [rememberMyLocationRequester].
 */
fun interface MyLocationRequester {
    /**
     * onResult may run later, after the permission dialog closes, rather than before request
     * returns.
     */
    fun request(onResult: (MyLocationResult) -> Unit)
}
