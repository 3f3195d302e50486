/*
 * Edit-profile screen actions: one event per field (first name, last name, city and state), each
 * carrying that field's new text, and a save with no payload.
 */
package com.norvonor.feature.profile.edit

sealed interface EditProfileEvent {
    data class FirstNameChanged(val value: String) : EditProfileEvent
    data class LastNameChanged(val value: String) : EditProfileEvent
    data class CityChanged(val value: String) : EditProfileEvent
    data class StateChanged(val value: String) : EditProfileEvent
    data object Save : EditProfileEvent
}
