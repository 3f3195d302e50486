/*
 * Renders the password-recovery screen and connects it to its view model. RecoverPasswordRoute
 * collects the view model's state as Compose state and listens for one-off effects that navigate
 * to the access-code destination. It then hands state and callbacks to a private stateless screen.
 * That screen turns tab choices, text edits and taps on Send into RecoverPasswordEvent values, and
 * reads byPhone, email, emailError and isLoading back from state.
 */
package com.norvonor.feature.auth.recover

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.norvonor.core.common.navigation.CicloDestination
import com.norvonor.core.common.navigation.Navigator
import com.norvonor.core.designsystem.component.CicloAuthHeader
import com.norvonor.core.designsystem.component.CicloButton
import com.norvonor.core.designsystem.component.CicloTabRow
import com.norvonor.core.designsystem.component.CicloTextField
import com.norvonor.core.designsystem.theme.CicloTheme
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun RecoverPasswordRoute(
    navigator: Navigator,
    viewModel: RecoverPasswordViewModel = koinViewModel(),
) {
    val state by viewModel.state.collectAsState()
    // Keying on Unit starts the effect collection once when the route enters composition, so
    // recompositions do not restart it, and leaving composition cancels it.
    LaunchedEffect(Unit) {
        viewModel.effects.collect { effect ->
            when (effect) {
                RecoverPasswordEffect.NavigateToAccessCode -> navigator.navigate(CicloDestination.AccessCode)
            }
        }
    }
    RecoverPasswordScreen(
        state = state,
        onEvent = viewModel::onEvent,
        onBack = navigator::back,
    )
}

@Composable
private fun RecoverPasswordScreen(
    state: RecoverPasswordState,
    onEvent: (RecoverPasswordEvent) -> Unit,
    onBack: () -> Unit,
) {
    val colors = CicloTheme.colors
    // The tab choice lives in the view model, which checks the text as an e-mail or a phone.
    val selectedTab = if (state.byPhone) 1 else 0
    val tabs = listOf("E-mail", "Celular")

    Column(modifier = Modifier.fillMaxSize().background(colors.background)) {
        CicloAuthHeader(
            title = "Recuperar senha",
            subtitle = "Digite seu E-mail ou Número e receba o código de recuperação da sua conta",
            onBack = onBack,
        )
        Column(Modifier.fillMaxSize().padding(horizontal = 20.dp)) {
            Spacer(Modifier.height(28.dp))
            CicloTabRow(
                tabs = tabs,
                selected = selectedTab,
                onSelect = { onEvent(RecoverPasswordEvent.TabSelected(it)) },
            )
            Spacer(Modifier.height(20.dp))
            // One state field, email, holds the typed text on both tabs. Switching tabs changes
            // only the placeholder and the keyboard, and emailError shows whatever the view model
            // reports.
            CicloTextField(
                value = state.email,
                onValueChange = { onEvent(RecoverPasswordEvent.EmailChanged(it)) },
                placeholder = if (selectedTab == 0) "usuario@mail.example" else "(31) 99999-9999",
                error = state.emailError,
                keyboardType = if (selectedTab == 0) KeyboardType.Email else KeyboardType.Phone,
                imeAction = ImeAction.Done,
            )
            // The weighted spacer takes all remaining height in the column, which pins the button
            // near the bottom.
            Spacer(Modifier.weight(1f))
            CicloButton(
                text = "Enviar",
                onClick = { onEvent(RecoverPasswordEvent.Submit) },
                loading = state.isLoading,
            )
            Spacer(Modifier.height(24.dp))
        }
    }
}
