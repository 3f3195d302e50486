package com.norvonor.feature.auth.recover

sealed interface RecoverPasswordEvent {
    data class EmailChanged(val value: String) : RecoverPasswordEvent
    data object Submit : RecoverPasswordEvent
}
