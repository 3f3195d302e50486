/*
 * Profile screen state: starts loading with no profile until ProfileViewModel fills it.
 */
package com.norvonor.feature.profile.view

import com.norvonor.feature.profile.data.Profile

data class ProfileState(
    val isLoading: Boolean = true,
    val profile: Profile? = null,
)
