/*
 * Drives profile editing. On creation it loads the stored profile into state, and field events
 * update the matching state value. Save checks the first name and then writes through the
 * repository. The outcome comes back either as a navigation effect or as an error message attached
 * to the first name.
 */
package com.norvonor.feature.profile.edit

import androidx.lifecycle.viewModelScope
import com.norvonor.core.common.mvi.StateViewModel
import com.norvonor.core.common.result.CicloResult
import com.norvonor.feature.profile.data.Profile
import com.norvonor.feature.profile.data.ProfileRepository
import kotlinx.coroutines.launch

class EditProfileViewModel(
    private val repository: ProfileRepository
) : StateViewModel<EditProfileState, EditProfileEvent, EditProfileEffect>(EditProfileState()) {

    init {
        // Runs once per view model, and isLoading stays true until it finishes. Anything typed
        // into the fields before then is overwritten by the loaded values.
        viewModelScope.launch {
            val profile = repository.getProfile()
            setState {
                copy(
                    firstName = profile.firstName,
                    lastName = profile.lastName,
                    city = profile.city,
                    state = profile.state,
                    isLoading = false
                )
            }
        }
    }

    override fun onEvent(event: EditProfileEvent) {
        // Changing the first name also clears any earlier error shown for it.
        when (event) {
            is EditProfileEvent.FirstNameChanged -> setState { copy(firstName = event.value, firstNameError = null) }
            is EditProfileEvent.LastNameChanged -> setState { copy(lastName = event.value) }
            is EditProfileEvent.CityChanged -> setState { copy(city = event.value) }
            is EditProfileEvent.StateChanged -> setState { copy(state = event.value) }
            EditProfileEvent.Save -> save()
        }
    }

    private fun save() {
        // This snapshot is taken before the launch, so the profile that gets saved holds the field
        // values from the moment Save ran, not later edits.
        val current = currentState
        if (current.firstName.isBlank()) {
            setState { copy(firstNameError = "Informe o nome.") }
            return
        }

        setState { copy(isSaving = true) }

        viewModelScope.launch {
            val result = repository.updateProfile(
                Profile(
                    firstName = current.firstName,
                    lastName = current.lastName,
                    city = current.city,
                    state = current.state
                )
            )
            // isSaving is cleared for both outcomes before the result is handled.
            setState { copy(isSaving = false) }
            when (result) {
                is CicloResult.Success -> sendEffect(EditProfileEffect.NavigateToSuccess)
                is CicloResult.Failure -> setState { copy(firstNameError = result.error.message) }
            }
        }
    }
}
