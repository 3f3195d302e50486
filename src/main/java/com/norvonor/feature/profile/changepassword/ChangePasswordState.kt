/*
 * Immutable change-password form state: both fields, their error messages and a saving flag.
 */
package com.norvonor.feature.profile.changepassword

import com.norvonor.core.common.validation.Validators

data class ChangePasswordState(
    val newPassword: String = "",
    val confirm: String = "",
    val isSaving: Boolean = false,
    val newPasswordError: String? = null,
    val confirmError: String? = null,
) {
    /**
     * This is declared in the body, so it is recomputed on every copy and is excluded from equals.
     */
    val rules = Validators.passwordRules(newPassword)
    /**
     * This only checks that both fields are non-empty; the rules and the match are checked on
     * save.
     */
    val canSubmit: Boolean get() = newPassword.isNotEmpty() && confirm.isNotEmpty()
}
