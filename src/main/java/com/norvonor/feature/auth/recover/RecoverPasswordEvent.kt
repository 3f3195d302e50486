package com.norvonor.feature.auth.recover

sealed interface RecoverPasswordEvent {
    data class EmailChanged(val value: String) : RecoverPasswordEvent
    data class TabSelected(val index: Int) : RecoverPasswordEvent
    data object Submit : RecoverPasswordEvent
}
