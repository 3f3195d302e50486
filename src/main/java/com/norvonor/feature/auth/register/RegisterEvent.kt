/*
 * Lists what a register screen can send: field edits, the terms toggle, submit, and sign-in
 * through a social provider.
 */
package com.norvonor.feature.auth.register

import com.norvonor.core.designsystem.component.SocialProvider

sealed interface RegisterEvent {
    data class NameChanged(val value: String) : RegisterEvent
    data class EmailChanged(val value: String) : RegisterEvent
    data class PasswordChanged(val value: String) : RegisterEvent
    data class ToggleTerms(val value: Boolean) : RegisterEvent
    data object Submit : RegisterEvent
    data class Social(val provider: SocialProvider) : RegisterEvent
}
