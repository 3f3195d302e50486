/*
 * One-off navigation effects that ProfileViewModel sends in reply to profile events.
 */
package com.norvonor.feature.profile.view

sealed interface ProfileEffect {
    data object NavigateToEdit : ProfileEffect
    data object NavigateToChangePassword : ProfileEffect
}
