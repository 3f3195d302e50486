/*
 * Simulates the backend for the auth screens: each call suspends for a fixed delay, then checks
 * its input with Validators and returns success or a validation failure carrying a user-facing
 * message. No state is kept between calls, so results depend only on the arguments.
 */
package com.norvonor.feature.auth.data

import com.norvonor.core.common.error.AppError
import com.norvonor.core.common.result.CicloResult
import com.norvonor.core.common.result.failure
import com.norvonor.core.common.result.success
import com.norvonor.core.common.validation.Validators
import kotlinx.coroutines.delay

class FakeAuthRepository : AuthRepository {

    override suspend fun signIn(email: String, password: String): CicloResult<Unit> {
        delay(700)
        // Checks run in order, so a bad email is reported before the password; for example, a
        // valid email with a five-character password fails and one with six passes.
        return when {
            !Validators.isValidEmail(email) -> failure(AppError.Validation("Informe um e-mail válido."))
            password.length < 6 -> failure(AppError.Validation("Senha incorreta."))
            else -> success(Unit)
        }
    }

    override suspend fun signInWithProvider(provider: String): CicloResult<Unit> {
        // Any provider value succeeds after the delay.
        delay(900)
        return success(Unit)
    }

    override suspend fun register(name: String, email: String, password: String): CicloResult<Unit> {
        delay(800)
        return when {
            name.isBlank() -> failure(AppError.Validation("Informe seu nome."))
            !Validators.isValidEmail(email) -> failure(AppError.Validation("Informe um e-mail válido."))
            !Validators.passwordRules(password).isValid ->
                failure(AppError.Validation("Mínimo 8 caracteres, com letra e número."))
            else -> success(Unit)
        }
    }

    override suspend fun recoverPassword(identifier: String): CicloResult<Unit> {
        delay(600)
        // Accepts either a valid email or a valid phone number.
        return if (Validators.isValidEmail(identifier) || Validators.isValidPhone(identifier)) success(Unit)
        else failure(AppError.Validation("E-mail inválido."))
    }

    override suspend fun validateAccessCode(code: String): CicloResult<Unit> {
        delay(500)
        return if (Validators.isValidAccessCode(code)) success(Unit)
        else failure(AppError.Validation("Código inválido."))
    }

    override suspend fun createNewPassword(password: String): CicloResult<Unit> {
        delay(500)
        // Uses the same password rules as registration.
        return if (Validators.passwordRules(password).isValid) success(Unit)
        else failure(AppError.Validation("A senha não atende aos requisitos."))
    }
}
