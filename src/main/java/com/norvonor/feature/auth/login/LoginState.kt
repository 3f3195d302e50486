/*
 * Snapshot of the login form. error holds the last sign-in failure message, and LoginViewModel
 * clears it whenever either field is edited.
 */
package com.norvonor.feature.auth.login

data class LoginState(
    val email: String = "",
    val password: String = "",
    val isLoading: Boolean = false,
    val error: String? = null,
)
