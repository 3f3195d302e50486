/*
 * User actions passed to ProfileViewModel.onEvent; each maps to one navigation effect.
 */
package com.norvonor.feature.profile.view

sealed interface ProfileEvent {
    data object OpenEdit : ProfileEvent
    data object OpenChangePassword : ProfileEvent
}
