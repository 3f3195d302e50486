package com.norvonor.feature.auth.recover

/**
 * emailError holds either the local validation message or the repository's failure message.
 * email holds the phone number too while byPhone is set.
 */
data class RecoverPasswordState(
    val email: String = "",
    val byPhone: Boolean = false,
    val isLoading: Boolean = false,
    val emailError: String? = null,
)
