/*
 * Renders the account-creation form and connects it to a view model. RegisterRoute turns the view
 * model's state flow into Compose state and passes it to RegisterScreen, which keeps no state of
 * its own. Each field edit, checkbox toggle, social button tap and submit is sent back as a
 * RegisterEvent through onEvent, and the screen redraws from whatever state comes next. One-shot
 * effects arrive separately on viewModel.effects. Back and the login link call the navigator
 * directly, without going through the view model.
 */
package com.norvonor.feature.auth.register

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.norvonor.core.common.navigation.CicloDestination
import com.norvonor.core.common.navigation.Navigator
import com.norvonor.core.designsystem.component.CicloAuthHeader
import com.norvonor.core.designsystem.component.CicloButton
import com.norvonor.core.designsystem.component.CicloOrDivider
import com.norvonor.core.designsystem.component.CicloPasswordField
import com.norvonor.core.designsystem.component.CicloSocialButton
import com.norvonor.core.designsystem.component.CicloStatusBar
import com.norvonor.core.designsystem.component.CicloTextField
import com.norvonor.core.designsystem.component.PoiCheckbox
import com.norvonor.core.designsystem.component.SocialProvider
import com.norvonor.core.designsystem.theme.CicloTheme
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun RegisterRoute(
    navigator: Navigator,
    viewModel: RegisterViewModel = koinViewModel(),
) {
    // Each new state emission recomposes RegisterScreen with the latest snapshot.
    val state by viewModel.state.collectAsState()

    // With Unit as the key, collection starts once when the route enters composition and is
    // cancelled when it leaves, so recomposition never starts a second collector.
    LaunchedEffect(Unit) {
        viewModel.effects.collect { effect ->
            when (effect) {
                // This is the only effect branch, so the when must gain a branch whenever
                // RegisterEffect gains a member.
                RegisterEffect.NavigateHome -> navigator.navigateAndClear(CicloDestination.Home)
            }
        }
    }

    // The bound reference viewModel::onEvent is the screen's only channel back to the view model.
    RegisterScreen(
        state = state,
        onEvent = viewModel::onEvent,
        onBack = navigator::back,
        onLogin = { navigator.navigate(CicloDestination.Login) },
    )
}

@Composable
private fun RegisterScreen(
    state: RegisterState,
    onEvent: (RegisterEvent) -> Unit,
    onBack: () -> Unit,
    onLogin: () -> Unit,
) {
    val colors = CicloTheme.colors
    // The outer column holds the status bar and header outside the scrolling area, so they stay in
    // place while the form scrolls.
    Column(Modifier.fillMaxSize().background(colors.background)) {
        CicloStatusBar()
        CicloAuthHeader(title = "Criar conta", subtitle = "Comece a pedalar com o Ciclo.", onBack = onBack)

        // Modifier order matters here: fillMaxSize sizes the viewport before verticalScroll, so
        // the scroll area takes the height left below the header, and the horizontal padding is
        // applied inside the scrolled content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = CicloTheme.spacing.screenHorizontal),
        ) {
            Spacer(Modifier.height(20.dp))
            // Both social buttons send the same Social event, differing only in the provider they
            // carry.
            CicloSocialButton(SocialProvider.GOOGLE, onClick = { onEvent(RegisterEvent.Social(SocialProvider.GOOGLE)) })
            Spacer(Modifier.height(12.dp))
            CicloSocialButton(SocialProvider.APPLE, onClick = { onEvent(RegisterEvent.Social(SocialProvider.APPLE)) })
            Spacer(Modifier.height(20.dp))
            CicloOrDivider("ou cadastre-se com e-mail")
            Spacer(Modifier.height(20.dp))

            CicloTextField(
                value = state.name,
                onValueChange = { onEvent(RegisterEvent.NameChanged(it)) },
                label = "Nome",
                placeholder = "Seu nome",
            )
            Spacer(Modifier.height(14.dp))
            CicloTextField(
                value = state.email,
                onValueChange = { onEvent(RegisterEvent.EmailChanged(it)) },
                label = "E-mail",
                placeholder = "voce@email.com",
                keyboardType = KeyboardType.Email,
            )
            Spacer(Modifier.height(14.dp))
            // The minimum length appears only as placeholder text; the screen checks nothing
            // itself, and state.canSubmit alone decides whether submit is enabled.
            CicloPasswordField(
                value = state.password,
                onValueChange = { onEvent(RegisterEvent.PasswordChanged(it)) },
                label = "Senha",
                placeholder = "Mínimo 8 caracteres",
            )
            Spacer(Modifier.height(18.dp))

            Row(verticalAlignment = Alignment.CenterVertically) {
                // The checkbox is controlled: it shows state.acceptedTerms, so a tap appears only
                // after the view model publishes updated state.
                PoiCheckbox(checked = state.acceptedTerms, onCheckedChange = { onEvent(RegisterEvent.ToggleTerms(it)) })
                Spacer(Modifier.width(12.dp))
                Text("Li e aceito os Termos de Uso e a Política de Privacidade.", color = colors.textSecondary, style = CicloTheme.typography.caption)
            }

            // The spacer sits inside let, so no gap is left when error is null.
            state.error?.let {
                Spacer(Modifier.height(12.dp))
                Text(it, color = colors.error, style = CicloTheme.typography.caption)
            }

            Spacer(Modifier.height(24.dp))
            // Enabled and loading come straight from state, so the button only reflects what the
            // view model has decided.
            CicloButton(text = "Criar conta", onClick = { onEvent(RegisterEvent.Submit) }, enabled = state.canSubmit, loading = state.isLoading)
            Spacer(Modifier.height(16.dp))

            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                Text("Já tem conta? ", color = colors.textSecondary, style = CicloTheme.typography.body)
                // Only "Entrar" is clickable; the "Já tem conta? " prefix is plain text.
                Text("Entrar", color = colors.textPrimary, style = CicloTheme.typography.button, modifier = Modifier.clickable(onClick = onLogin))
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}
