package com.norvonor.feature.auth.recover

/**
 * emailError holds either the local validation message or the repository's failure message.
 */
data class RecoverPasswordState(
    val email: String = "",
    val isLoading: Boolean = false,
    val emailError: String? = null,
)
