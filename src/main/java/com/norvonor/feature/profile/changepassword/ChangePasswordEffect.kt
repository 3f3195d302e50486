/*
 * Change-password one-shot effects; the only one requests navigation after success.
 */
package com.norvonor.feature.profile.changepassword

sealed interface ChangePasswordEffect {
    data object NavigateToSuccess : ChangePasswordEffect
}
