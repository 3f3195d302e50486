package com.norvonor.core.location

/**
 * Abstracts checking and requesting the app's runtime location
 * permission(s); tests and Compose previews use [FakePermissionController].
 */
interface PermissionController {
    /**
     * Reports the current state; requestLocationPermission is the call that may prompt.
     */
    suspend fun locationPermissionState(): PermissionState

    /** May prompt the user. */
    suspend fun requestLocationPermission(): PermissionState
}
