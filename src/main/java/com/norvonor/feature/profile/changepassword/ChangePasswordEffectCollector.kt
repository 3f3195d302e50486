/*
 * Collects change-password effects as a flow collector and turns each one into a navigator call.
 */
package com.norvonor.feature.profile.changepassword

import com.norvonor.core.common.navigation.CicloDestination
import com.norvonor.core.common.navigation.Navigator
import kotlinx.coroutines.flow.FlowCollector

class ChangePasswordEffectCollector(
    private val navigator: Navigator,
) : FlowCollector<ChangePasswordEffect> {

    override suspend fun emit(value: ChangePasswordEffect) {
        // The when has to cover every subtype of the sealed interface, so adding an effect
        // requires a new branch here.
        when (value) {
            ChangePasswordEffect.NavigateToSuccess -> navigator.navigate(CicloDestination.ProfileUpdated)
        }
    }
}
