/*
 * User actions on the login screen, handled by LoginViewModel.onEvent: edits to either field,
 * submitting the form, and signing in with a chosen social provider.
 */
package com.norvonor.feature.auth.login

import com.norvonor.core.designsystem.component.SocialProvider

sealed interface LoginEvent {
    data class EmailChanged(val value: String) : LoginEvent
    data class PasswordChanged(val value: String) : LoginEvent
    data object Submit : LoginEvent
    data class Social(val provider: SocialProvider) : LoginEvent
}
