/*
 * One-time effect telling the screen to open the access code step.
 */
package com.norvonor.feature.auth.recover

sealed interface RecoverPasswordEffect {
    data object NavigateToAccessCode : RecoverPasswordEffect
}
