/*
 * Shows a form for choosing a new password and connects it to NewPasswordViewModel.
 * NewPasswordRoute reads the view model's state and passes it to a stateless screen, and it
 * listens for one-shot effects so that it can navigate once the password is accepted. The screen
 * turns each field edit and the submit tap into events sent back through onEvent, so field values,
 * errors and loading all come from the view model.
 */
package com.norvonor.feature.auth.newpassword

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norvonor.core.common.navigation.CicloDestination
import com.norvonor.core.common.navigation.Navigator
import com.norvonor.core.designsystem.component.CicloAuthHeader
import com.norvonor.core.designsystem.component.CicloButton
import com.norvonor.core.designsystem.component.CicloPasswordField
import com.norvonor.core.designsystem.theme.CicloTheme
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun NewPasswordRoute(
    navigator: Navigator,
    viewModel: NewPasswordViewModel = koinViewModel(),
) {
    // collectAsState recomposes the route on every new state value, so the screen always draws the
    // latest fields and errors.
    val state by viewModel.state.collectAsState()
    // Keying on Unit starts the collection once, when the route enters composition, and cancels it
    // when the route leaves. Recompositions do not restart it, so each effect is handled once.
    LaunchedEffect(Unit) {
        viewModel.effects.collect { effect ->
            when (effect) {
                // The only effect opens the PasswordCreated destination.
                NewPasswordEffect.NavigateToSuccess -> navigator.navigate(CicloDestination.PasswordCreated)
            }
        }
    }

    // Passing method references keeps the screen unaware of the view model and the navigator.
    NewPasswordScreen(
        state = state,
        onEvent = viewModel::onEvent,
        onBack = navigator::back,
    )
}

@Composable
private fun NewPasswordScreen(
    state: NewPasswordState,
    onEvent: (NewPasswordEvent) -> Unit,
    onBack: () -> Unit,
) {
    val colors = CicloTheme.colors
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CicloAuthHeader(
            title = "Nova senha",
            subtitle = "Digite uma nova senha e confirme para continuar.",
            onBack = onBack,
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(Modifier.height(24.dp))
            // The field shows only the state's password, so each keystroke must come back through
            // PasswordChanged before it appears.
            CicloPasswordField(
                label = "Nova senha",
                value = state.password,
                onValueChange = { onEvent(NewPasswordEvent.PasswordChanged(it)) },
                placeholder = "••••••••",
                error = state.passwordError,
            )
            Spacer(Modifier.height(16.dp))
            CicloPasswordField(
                label = "Confirmar nova senha",
                value = state.confirm,
                onValueChange = { onEvent(NewPasswordEvent.ConfirmChanged(it)) },
                placeholder = "••••••••",
                error = state.confirmError,
            )
            // The weighted spacer takes the leftover height of the column, which pushes the submit
            // button to the bottom.
            Spacer(Modifier.weight(1f))
            CicloButton(
                text = "Enviar",
                onClick = { onEvent(NewPasswordEvent.Submit) },
                loading = state.isLoading,
            )
            Spacer(Modifier.height(24.dp))
        }
    }
}
