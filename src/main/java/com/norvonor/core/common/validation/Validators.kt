package com.norvonor.core.common.validation

/** The app's password rule: at least 8 characters, with a letter and a digit. */
data class PasswordRules(
    val hasMinLength: Boolean,
    val hasLetter: Boolean,
    val hasDigit: Boolean,
) {
    val isValid: Boolean get() = hasMinLength && hasLetter && hasDigit
}

object Validators {
    private val email = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
    private val accessCode = Regex("^\\d{4}$")
    private val phone = Regex("^\\(?\\d{2}\\)?\\s?9?\\d{4}-?\\d{4}$")

    fun isValidEmail(value: String): Boolean = email.matches(value.trim())

    fun isValidAccessCode(value: String): Boolean = accessCode.matches(value)

    fun isValidPhone(value: String): Boolean = phone.matches(value.trim())

    fun passwordRules(password: String): PasswordRules = PasswordRules(
        hasMinLength = password.length >= 8,
        hasLetter = password.any { it.isLetter() },
        hasDigit = password.any { it.isDigit() },
    )
}
