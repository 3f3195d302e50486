/*
 * One-time signal emitted after the new password is created successfully.
 */
package com.norvonor.feature.auth.newpassword

sealed interface NewPasswordEffect {
    data object NavigateToSuccess : NewPasswordEffect
}
