/*
 * The only one-time effect after registration is navigating home.
 */
package com.norvonor.feature.auth.register

sealed interface RegisterEffect {
    data object NavigateHome : RegisterEffect
}
