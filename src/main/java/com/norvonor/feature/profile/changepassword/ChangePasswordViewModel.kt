/*
 * Edits update their field and clear its error. Save validates locally, sets a field error and
 * stops on the first failure. A passing form sets isSaving, awaits the repository, then clears
 * isSaving. It then emits the success effect or shows the failure message under the new password.
 */
package com.norvonor.feature.profile.changepassword

import androidx.lifecycle.viewModelScope
import com.norvonor.core.common.mvi.StateViewModel
import com.norvonor.core.common.result.CicloResult
import com.norvonor.feature.profile.data.ProfileRepository
import kotlinx.coroutines.launch

class ChangePasswordViewModel(
    private val repository: ProfileRepository,
) : StateViewModel<ChangePasswordState, ChangePasswordEvent, ChangePasswordEffect>(ChangePasswordState()) {

    override fun onEvent(event: ChangePasswordEvent) {
        when (event) {
            is ChangePasswordEvent.NewPasswordChanged -> setState { it.copy(newPassword = event.value, newPasswordError = null) }
            is ChangePasswordEvent.ConfirmChanged -> setState { it.copy(confirm = event.value, confirmError = null) }
            ChangePasswordEvent.Save -> save()
        }
    }

    private fun save() {
        // This snapshot keeps the checks and the request on the same values, even if the fields
        // change later.
        val s = currentState
        // The rules are checked before the match, so a form failing both shows only the new
        // password error.
        if (!s.rules.isValid) {
            setState { it.copy(newPasswordError = "Mínimo 8 caracteres, com letra e número.") }
            return
        }
        if (s.newPassword != s.confirm) {
            setState { it.copy(confirmError = "As senhas não coincidem.") }
            return
        }
        setState { it.copy(isSaving = true) }
        viewModelScope.launch {
            val result = repository.changePassword(s.newPassword)
            // isSaving is cleared for both outcomes before branching.
            setState { it.copy(isSaving = false) }
            when (result) {
                is CicloResult.Success -> sendEffect(ChangePasswordEffect.NavigateToSuccess)
                is CicloResult.Failure -> setState { it.copy(newPasswordError = result.error.message) }
            }
        }
    }
}
