package com.norvonor.core.location

/**
 * The app's view of a runtime permission's current state, abstracted
 * away from platform-specific permission APIs.
 */
sealed interface PermissionState {
    /**
     * A denial that is not permanent, in contrast to PermanentlyDenied.
     */
    data object Denied : PermissionState
    data object Granted : PermissionState
    /** The user has not been asked yet. */
    data object NotDetermined : PermissionState
    /** The user denied the permission permanently. */
    data object PermanentlyDenied : PermissionState
}
