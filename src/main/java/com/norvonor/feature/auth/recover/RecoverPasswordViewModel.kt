/*
 * Drives the password recovery screen: field and tab events update the state, and a submit
 * validates the contact before asking the repository to start recovery. On success loading is
 * cleared and a one-time navigation effect is sent. On failure the repository's message is shown
 * through emailError.
 */
package com.norvonor.feature.auth.recover

import androidx.lifecycle.viewModelScope
import com.norvonor.core.common.mvi.StateViewModel
import com.norvonor.core.common.result.CicloResult
import com.norvonor.core.common.validation.Validators
import com.norvonor.feature.auth.data.AuthRepository
import kotlinx.coroutines.launch

class RecoverPasswordViewModel(
    private val repository: AuthRepository,
) : StateViewModel<RecoverPasswordState, RecoverPasswordEvent, RecoverPasswordEffect>(
    RecoverPasswordState(),
) {
    override fun onEvent(event: RecoverPasswordEvent) {
        when (event) {
            is RecoverPasswordEvent.EmailChanged -> setState { copy(email = event.value, emailError = null) }
            is RecoverPasswordEvent.TabSelected -> setState { copy(byPhone = event.index != 0, emailError = null) }
            RecoverPasswordEvent.Submit -> submit()
        }
    }

    private fun submit() {
        // An invalid email or phone stops here, so the repository is not called and isLoading
        // stays unchanged.
        if (currentState.byPhone && !Validators.isValidPhone(currentState.email)) {
            setState { copy(emailError = "Informe um celular válido.") }
            return
        }
        if (!currentState.byPhone && !Validators.isValidEmail(currentState.email)) {
            setState { copy(emailError = "Informe um e-mail válido.") }
            return
        }
        // Loading is only set once the matching check has passed.
        setState { copy(isLoading = true) }
        viewModelScope.launch {
            // The contact is read from state inside the coroutine, and the same field is sent for
            // both email and phone.
            when (val result = repository.recoverPassword(currentState.email)) {
                is CicloResult.Success -> {
                    setState { copy(isLoading = false) }
                    // isLoading is reset before navigation is requested.
                    sendEffect(RecoverPasswordEffect.NavigateToAccessCode)
                }
                is CicloResult.Failure -> setState {
                    // Failures reuse emailError, so they appear where validation messages do.
                    copy(isLoading = false, emailError = result.error.message)
                }
            }
        }
    }
}
