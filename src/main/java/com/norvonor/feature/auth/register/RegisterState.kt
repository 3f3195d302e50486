package com.norvonor.feature.auth.register

/**
 * canSubmit depends only on acceptedTerms, so empty name, email or password still allow
 * submitting.
 */
data class RegisterState(
    val name: String = "",
    val email: String = "",
    val password: String = "",
    val acceptedTerms: Boolean = false,
    val isLoading: Boolean = false,
    val error: String? = null,
) {
    /** Cadastro exige a aceitação dos termos para prosseguir. */
    val canSubmit: Boolean get() = acceptedTerms
}
