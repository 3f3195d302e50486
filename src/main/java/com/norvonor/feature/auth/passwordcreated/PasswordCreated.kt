/*
 * Success screen shown after a new password is set; its single button calls navigateAndClear with
 * the Map destination.
 */
package com.norvonor.feature.auth.passwordcreated

import androidx.compose.runtime.Composable

import com.norvonor.core.common.navigation.CicloDestination
import com.norvonor.core.common.navigation.Navigator
import com.norvonor.core.designsystem.component.DarkSuccessState

@Composable
fun PasswordCreatedRoute(navigator: Navigator) {
    // Fixed Portuguese texts are passed straight to the shared design-system success component.
    DarkSuccessState(
        title = "Senha criada com sucesso!",
        ctaText = "Ir para o mapa",
        onCta = { navigator.navigateAndClear(CicloDestination.Map) },
    )
}
