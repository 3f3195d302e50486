/*
 * Drives the access-code screen: typing updates the stored code, and submitting validates it
 * through the repository, then either emits a navigation effect or shows the failure message.
 * Loading is switched on before the coroutine starts and off on both outcomes.
 */
package com.norvonor.feature.auth.accesscode

import androidx.lifecycle.viewModelScope
import com.norvonor.core.common.mvi.StateViewModel
import com.norvonor.core.common.result.CicloResult
import com.norvonor.feature.auth.data.AuthRepository
import kotlinx.coroutines.launch

class AccessCodeViewModel(
    private val repository: AuthRepository,
) : StateViewModel<AccessCodeState, AccessCodeEvent, AccessCodeEffect>(initialState = AccessCodeState()) {

    override fun onEvent(event: AccessCodeEvent) {
        when (event) {
            is AccessCodeEvent.CodeChanged -> setState { copy(code = event.value, error = null) }
            AccessCodeEvent.Submit -> submit()
        }
    }

    private fun submit() {
        setState { copy(isLoading = true) }
        viewModelScope.launch {
            when (val result = repository.validateAccessCode(currentState.code)) {
                is CicloResult.Success -> {
                    setState { copy(isLoading = false) }
                    sendEffect(AccessCodeEffect.NavigateToNewPassword)
                }
                is CicloResult.Failure -> setState { copy(isLoading = false, error = result.error.message) }
            }
        }
    }
}
