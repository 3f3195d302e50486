/*
 * Turns form events into state updates. On submit, it checks the password rules and the
 * confirmation locally before calling the repository. The loading flag covers the request; success
 * emits the navigation effect, while failure puts the repository's error message under the
 * password field.
 */
package com.norvonor.feature.auth.newpassword

import androidx.lifecycle.viewModelScope

import com.norvonor.core.common.mvi.StateViewModel
import com.norvonor.core.common.result.CicloResult
import com.norvonor.feature.auth.data.AuthRepository

import kotlinx.coroutines.launch

class NewPasswordViewModel(
    private val repository: AuthRepository,
) : StateViewModel<NewPasswordState, NewPasswordEvent, NewPasswordEffect>(NewPasswordState()) {

    override fun onEvent(event: NewPasswordEvent) {
        when (event) {
            is NewPasswordEvent.PasswordChanged -> setState { it.copy(password = event.value, passwordError = null) }
            is NewPasswordEvent.ConfirmChanged -> setState { it.copy(confirm = event.value, confirmError = null) }
            NewPasswordEvent.Submit -> submit()
        }
    }

    private fun submit() {
        // Snapshot taken once, so the password sent is exactly the one validated, even if the user
        // keeps typing during the request.
        val s = currentState
        // Rules are checked first; a mismatch is reported only after the password itself passes.
        if (!s.rules.isValid) {
            setState { it.copy(passwordError = "Mínimo 8 caracteres, com letra e número.") }; return
        }
        if (s.password != s.confirm) {
            setState { it.copy(confirmError = "As senhas não coincidem.") }; return
        }
        setState { it.copy(isLoading = true) }
        viewModelScope.launch {
            when (val res = repository.createNewPassword(s.password)) {
                is CicloResult.Success -> {
                    // Loading is cleared before navigating; the failure branch clears it too.
                    setState { it.copy(isLoading = false) }; sendEffect(NewPasswordEffect.NavigateToSuccess)
                }
                is CicloResult.Failure -> setState { it.copy(isLoading = false, passwordError = res.error.message) }
            }
        }
    }
}
