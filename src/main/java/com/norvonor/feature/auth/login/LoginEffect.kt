/*
 * One-shot effect of the login screen: go to home after any successful sign-in.
 */
package com.norvonor.feature.auth.login

sealed interface LoginEffect {
    data object NavigateHome : LoginEffect
}
