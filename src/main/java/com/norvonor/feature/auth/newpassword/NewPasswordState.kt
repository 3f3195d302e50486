/*
 * Holds the immutable form state for choosing a new password, with strength rules derived from the
 * current password.
 */
package com.norvonor.feature.auth.newpassword

import com.norvonor.core.common.validation.PasswordRules
import com.norvonor.core.common.validation.Validators

data class NewPasswordState(
    val password: String = "",
    val confirm: String = "",
    val isLoading: Boolean = false,
    val passwordError: String? = null,
    val confirmError: String? = null,
) {
    /**
     * Declared in the body, so every copy recomputes it from its password, and it is excluded from
     * equals.
     */
    val rules: PasswordRules = Validators.passwordRules(password)
}
