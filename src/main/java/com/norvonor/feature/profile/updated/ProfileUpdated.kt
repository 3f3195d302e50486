/*
 * Shows a success screen after a profile save, with Portuguese title, description and button text;
 * its button calls navigateAndClear on the given navigator with the Profile destination.
 */
package com.norvonor.feature.profile.updated

import androidx.compose.runtime.Composable
import com.norvonor.core.common.navigation.CicloDestination
import com.norvonor.core.common.navigation.Navigator
import com.norvonor.core.designsystem.component.SuccessState

@Composable
fun ProfileUpdatedRoute(navigator: Navigator) {
    SuccessState(
        title = "Perfil atualizado com sucesso",
        description = "Suas informa\u00e7\u00f5es foram salvas.",
        buttonText = "Voltar ao perfil",
        onButtonClick = { navigator.navigateAndClear(CicloDestination.Profile) },
    )
}
