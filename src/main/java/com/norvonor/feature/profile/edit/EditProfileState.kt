/*
 * Form state for profile editing. isLoading starts true until the first profile load fills the
 * fields.
 */
package com.norvonor.feature.profile.edit

data class EditProfileState(
    val firstName: String = "",
    val lastName: String = "",
    val city: String = "",
    val state: String = "",
    val isLoading: Boolean = true,
    val isSaving: Boolean = false,
    val firstNameError: String? = null
)
