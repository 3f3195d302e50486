/*
 * One-off signals the edit view model sends. A successful save sends NavigateToSuccess.
 */
package com.norvonor.feature.profile.edit

sealed interface EditProfileEffect {
    data object NavigateToSuccess : EditProfileEffect
}
