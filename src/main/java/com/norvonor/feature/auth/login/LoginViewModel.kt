/*
 * Turns login events into state changes and a navigate-home effect. Field edits copy the new value
 * and clear any error. Submit and Social both set isLoading, call the repository inside
 * viewModelScope, and clear the flag again whatever the result. Only a success sends NavigateHome,
 * and only the email/password path copies the failure message into state.
 */
package com.norvonor.feature.auth.login

import androidx.lifecycle.viewModelScope
import com.norvonor.core.common.mvi.StateViewModel
import com.norvonor.core.common.result.CicloResult
import com.norvonor.core.designsystem.component.SocialProvider
import com.norvonor.feature.auth.data.AuthRepository
import kotlinx.coroutines.launch

class LoginViewModel(
    private val repository: AuthRepository,
) : StateViewModel<LoginState, LoginEvent, LoginEffect>(LoginState()) {

    override fun onEvent(event: LoginEvent) {
        when (event) {
            is LoginEvent.EmailChanged -> setState { copy(email = event.value, error = null) }
            is LoginEvent.PasswordChanged -> setState { copy(password = event.value, error = null) }
            LoginEvent.Submit -> signIn()
            is LoginEvent.Social -> social(event.provider)
        }
    }

    private fun signIn() {
        setState { copy(isLoading = true, error = null) }
        viewModelScope.launch {
            // The state is read inside the coroutine, just before the call, so the email and
            // password are the values current at that moment.
            val s = currentState
            when (val r = repository.signIn(s.email, s.password)) {
                is CicloResult.Success -> {
                    setState { copy(isLoading = false) }
                    // Loading is cleared before the effect is sent, so the spinner is already off
                    // when navigation happens.
                    sendEffect(LoginEffect.NavigateHome)
                }
                is CicloResult.Failure -> setState { copy(isLoading = false, error = r.error.message) }
            }
        }
    }

    /**
     * Unlike signIn, this path does not clear an earlier error, and on failure it only resets
     * isLoading, so a provider failure shows no message.
     */
    private fun social(provider: SocialProvider) {
        setState { copy(isLoading = true) }
        viewModelScope.launch {
            when (repository.signInWithProvider(provider.name)) {
                is CicloResult.Success -> {
                    setState { copy(isLoading = false) }
                    sendEffect(LoginEffect.NavigateHome)
                }
                is CicloResult.Failure -> setState { copy(isLoading = false) }
            }
        }
    }
}
