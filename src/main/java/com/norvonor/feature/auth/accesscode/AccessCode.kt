/*
 * Shows the password-recovery access-code step and connects it to its ViewModel. AccessCodeRoute
 * collects the ViewModel's state for rendering and its one-off effects for navigation. It then
 * hands both to the stateless AccessCodeScreen. The screen turns typed digits and the submit tap
 * into AccessCodeEvent values sent through onEvent. Updated state flows back through
 * collectAsState and recomposes the screen.
 */
package com.norvonor.feature.auth.accesscode

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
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
import com.norvonor.core.designsystem.component.CicloCodeInput
import com.norvonor.core.designsystem.component.CicloTabRow
import com.norvonor.core.designsystem.theme.CicloTheme

import org.koin.compose.viewmodel.koinViewModel

@Composable
fun AccessCodeRoute(
    navigator: Navigator,
    viewModel: AccessCodeViewModel = koinViewModel(),
) {
    val state by viewModel.state.collectAsState()
    // Keyed on Unit, the effect starts once when the route enters composition and is cancelled
    // when it leaves, so recomposition never starts a second collector; each NavigateToNewPassword
    // effect it receives leads to one navigate call.
    LaunchedEffect(Unit) {
        viewModel.effects.collect {
            when (it) {
                AccessCodeEffect.NavigateToNewPassword ->
                    navigator.navigate(CicloDestination.NewPassword)
            }
        }
    }
    // Back goes straight to the navigator and never passes through the ViewModel.
    AccessCodeScreen(state, viewModel::onEvent, onBack = navigator::back)
}

@Composable
private fun AccessCodeScreen(
    state: AccessCodeState,
    onEvent: (AccessCodeEvent) -> Unit,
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
            title = "Código de acesso",
            subtitle = "Insira o código que enviamos para concluir a recuperação.",
            onBack = onBack,
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(Modifier.height(16.dp))
            val tabs = listOf("E-mail", "Celular")
            CicloTabRow(
                tabs = tabs,
                selected = 0,
                // Tab selection is ignored; only the e-mail tab is shown as selected
                onSelect = { },
            )
            Spacer(Modifier.height(28.dp))

            // The input shows four digit slots and is marked as an error whenever state carries an
            // error message.
            CicloCodeInput(
                value = state.code,
                onValueChange = { onEvent(AccessCodeEvent.CodeChanged(it)) },
                digits = 4,
                isError = state.error != null,
            )

            // The spacer and message exist only while error is non-null, so clearing the error
            // also removes the gap above it.
            state.error?.let {
                Spacer(Modifier.height(10.dp))
                Text(it, color = colors.error, style = CicloTheme.typography.caption)
            }

            // This weighted spacer takes all leftover height, which pushes the button and expiry
            // text to the bottom of the column.
            Spacer(Modifier.weight(1f))

            // Whether the button is enabled comes from canSubmit and its loading look from
            // isLoading; this screen only reads both from state.
            CicloButton(
                text = "Enviar",
                onClick = { onEvent(AccessCodeEvent.Submit) },
                enabled = state.canSubmit,
                loading = state.isLoading,
            )
            Spacer(Modifier.height(12.dp))
            // The expiry text is a fixed string; nothing in state changes it.
            Text(
                "Código expira em 1:00",
                style = CicloTheme.typography.caption,
                color = colors.textSecondary,
                modifier = Modifier.padding(bottom = 12.dp),
            )
        }
    }
}
