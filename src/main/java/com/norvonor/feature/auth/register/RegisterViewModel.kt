/*
 * Drives the registration screen. Form events update the immutable RegisterState through setState
 * copies. Submit and social sign-in set a loading flag and call AuthRepository on viewModelScope.
 * On success they clear loading and emit NavigateHome as a one-shot effect. On failure they clear
 * loading and store the repository error's message in state.
 */
package com.norvonor.feature.auth.register

import androidx.lifecycle.viewModelScope
import com.norvonor.core.common.mvi.StateViewModel
import com.norvonor.core.common.result.CicloResult
import com.norvonor.core.designsystem.component.SocialProvider
import com.norvonor.feature.auth.data.AuthRepository
import kotlinx.coroutines.launch

class RegisterViewModel(
    private val repository: AuthRepository,
) : StateViewModel<RegisterState, RegisterEvent, RegisterEffect>(RegisterState()) {

    override fun onEvent(event: RegisterEvent) {
        // Editing the name, email or password clears any shown error, but toggling terms leaves
        // the error in place.
        when (event) {
            is RegisterEvent.NameChanged -> setState { copy(name = event.value, error = null) }
            is RegisterEvent.EmailChanged -> setState { copy(email = event.value, error = null) }
            is RegisterEvent.PasswordChanged -> setState { copy(password = event.value, error = null) }
            is RegisterEvent.ToggleTerms -> setState { copy(acceptedTerms = event.value) }
            RegisterEvent.Submit -> submit()
            is RegisterEvent.Social -> social(event.provider)
        }
    }

    private fun submit() {
        // Loading is raised and the old error cleared before the coroutine starts, so the request
        // shows in the UI immediately.
        setState { copy(isLoading = true, error = null) }
        viewModelScope.launch {
            // The form is read inside the coroutine, so the repository gets whatever state holds
            // when the coroutine runs.
            val s = currentState
            when (val r = repository.register(s.name, s.email, s.password)) {
                is CicloResult.Success -> {
                    setState { copy(isLoading = false) }
                    sendEffect(RegisterEffect.NavigateHome)
                }
                is CicloResult.Failure -> setState { copy(isLoading = false, error = r.error.message) }
            }
        }
    }

    private fun social(provider: SocialProvider) {
        // On failure loading is reset and the repository's message is shown.
        setState { copy(isLoading = true) }
        viewModelScope.launch {
            // The provider is passed to the repository as its name string.
            when (val r = repository.signInWithProvider(provider.name)) {
                is CicloResult.Success -> {
                    setState { copy(isLoading = false) }
                    sendEffect(RegisterEffect.NavigateHome)
                }
                is CicloResult.Failure -> setState { copy(isLoading = false, error = r.error.message) }
            }
        }
    }
}
