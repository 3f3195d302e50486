/*
 * Change-password screen actions: edits to the new password or its confirmation, each carrying the
 * typed text, and a save.
 */
package com.norvonor.feature.profile.changepassword

sealed interface ChangePasswordEvent {
    data class NewPasswordChanged(val value: String) : ChangePasswordEvent
    data class ConfirmChanged(val value: String) : ChangePasswordEvent
    data object Save : ChangePasswordEvent
}
