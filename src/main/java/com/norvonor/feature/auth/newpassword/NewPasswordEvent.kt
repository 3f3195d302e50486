package com.norvonor.feature.auth.newpassword

sealed interface NewPasswordEvent {
    data class PasswordChanged(val value: String) : NewPasswordEvent
    data class ConfirmChanged(val value: String) : NewPasswordEvent
    data object Submit : NewPasswordEvent
}
