package com.norvonor.core.location

/**
 * Test/preview double for [PermissionController]. Reports a fixed
 * [PermissionState] for both checking and requesting.
 */
class FakePermissionController(
    private val state: PermissionState = PermissionState.Granted,
) : PermissionController {

    override suspend fun locationPermissionState(): PermissionState = state

    /**
     * Requesting never changes the state, so a denied double stays denied after a request.
     */
    override suspend fun requestLocationPermission(): PermissionState = state
}
