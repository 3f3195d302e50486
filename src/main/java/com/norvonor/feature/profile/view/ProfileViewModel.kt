/*
 * Loads the profile once when the view model is created and turns profile screen events into
 * navigation effects, keeping the loading flag and profile in ProfileState.
 */
package com.norvonor.feature.profile.view

import androidx.lifecycle.viewModelScope
import com.norvonor.core.common.mvi.StateViewModel
import com.norvonor.feature.profile.data.ProfileRepository
import kotlinx.coroutines.launch

class ProfileViewModel(
    private val repository: ProfileRepository,
) : StateViewModel<ProfileState, ProfileEvent, ProfileEffect>(ProfileState()) {

    init {
        viewModelScope.launch {
            setState { copy(isLoading = true) }
            val profile = repository.getProfile()
            // Loading and profile change in one copy, so observers never see loading cleared
            // without the fetched result.
            setState { copy(isLoading = false, profile = profile) }
        }
    }

    override fun onEvent(event: ProfileEvent) {
        when (event) {
            ProfileEvent.OpenEdit -> sendEffect(ProfileEffect.NavigateToEdit)
            ProfileEvent.OpenChangePassword -> sendEffect(ProfileEffect.NavigateToChangePassword)
        }
    }
}
