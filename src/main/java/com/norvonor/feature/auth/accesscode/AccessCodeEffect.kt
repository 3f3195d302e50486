/*
 * One-off effect telling the screen to open new-password entry.
 */
package com.norvonor.feature.auth.accesscode

sealed interface AccessCodeEffect {
    data object NavigateToNewPassword : AccessCodeEffect
}
