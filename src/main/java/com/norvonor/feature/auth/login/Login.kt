/*
 * Builds the email and password login screen with Jetpack Compose and connects it to a view model
 * and a navigator. LoginRoute collects the view model's state and passes it to the stateless
 * LoginScreen. LoginScreen reports field edits, social sign-in taps and submit back as LoginEvent
 * values through onEvent. One-off effects from the view model are collected separately, and
 * NavigateHome sends the user to Home. Back, forgot-password and register taps go straight to the
 * navigator without passing through the view model.
 */
package com.norvonor.feature.auth.login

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
import com.norvonor.core.designsystem.component.SocialProvider
import com.norvonor.core.designsystem.theme.CicloTheme
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun LoginRoute(
    navigator: Navigator,
    viewModel: LoginViewModel = koinViewModel(),
) {
    // Each new value emitted by the state flow triggers a recomposition of this route with the
    // updated LoginState.
    val state by viewModel.state.collectAsState()

    // Keying on Unit starts the collection once, when the route enters composition, and cancels it
    // when the route leaves. Recompositions do not restart it, so there is never a second
    // collector on the effects flow.
    LaunchedEffect(Unit) {
        viewModel.effects.collect { effect ->
            when (effect) {
                // Home is opened with navigateAndClear, unlike the other destinations in this
                // file, which use navigate.
                LoginEffect.NavigateHome -> navigator.navigateAndClear(CicloDestination.Home)
            }
        }
    }

    // LoginScreen receives only plain state and lambdas. viewModel::onEvent is a bound reference,
    // so every event reaches the same view model instance.
    LoginScreen(
        state = state,
        onEvent = viewModel::onEvent,
        onBack = { navigator.back() },
        onForgot = { navigator.navigate(CicloDestination.RecoverPassword) },
        onRegister = { navigator.navigate(CicloDestination.Register) },
    )
}

@Composable
private fun LoginScreen(
    state: LoginState,
    onEvent: (LoginEvent) -> Unit,
    onBack: () -> Unit,
    onForgot: () -> Unit,
    onRegister: () -> Unit,
) {
    val colors = CicloTheme.colors
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background),
    ) {
        CicloStatusBar()
        CicloAuthHeader(
            title = "Entrar",
            onBack = onBack,
            subtitle = "Que bom te ver de novo!",
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = CicloTheme.spacing.screenHorizontal),
        ) {
            Spacer(Modifier.height(24.dp))

            // Both social buttons send the same event type and differ only in the provider they
            // carry.
            CicloSocialButton(SocialProvider.GOOGLE, onClick = { onEvent(LoginEvent.Social(SocialProvider.GOOGLE)) })
            Spacer(Modifier.height(12.dp))
            CicloSocialButton(SocialProvider.APPLE, onClick = { onEvent(LoginEvent.Social(SocialProvider.APPLE)) })

            Spacer(Modifier.height(20.dp))
            CicloOrDivider("ou entre com e-mail")
            Spacer(Modifier.height(20.dp))

            // The field displays state.email, so typed text is shown through the state the view
            // model publishes back.
            CicloTextField(
                label = "E-mail",
                value = state.email,
                onValueChange = { onEvent(LoginEvent.EmailChanged(it)) },
                placeholder = "voce@email.com",
                keyboardType = KeyboardType.Email,
            )
            Spacer(Modifier.height(14.dp))
            CicloPasswordField(
                label = "Senha",
                value = state.password,
                onValueChange = { onEvent(LoginEvent.PasswordChanged(it)) },
                placeholder = "\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022",
            )

            Spacer(Modifier.height(12.dp))
            Text(
                text = "Esqueci minha senha",
                color = colors.textPrimary,
                style = CicloTheme.typography.caption,
                modifier = Modifier
                    .align(Alignment.End)
                    .clickable(onClick = onForgot),
            )

            // The spacer sits inside let, so no extra gap appears when error is null.
            state.error?.let {
                Spacer(Modifier.height(12.dp))
                Text(text = it, color = colors.error, style = CicloTheme.typography.caption)
            }

            // Inside a column that fills the screen, this weighted spacer takes all leftover
            // height. That pushes the submit button and the register row to the bottom.
            Spacer(Modifier.weight(1f))

            // Submit carries no data; on this screen the credentials exist only as state.email and
            // state.password.
            CicloButton("Entrar", onClick = { onEvent(LoginEvent.Submit) }, loading = state.isLoading)
            Spacer(Modifier.height(16.dp))

            // Only the second text, "Criar conta", is clickable; the leading prompt is plain text.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = "N\u00e3o tem conta? ",
                    color = colors.textSecondary,
                    style = CicloTheme.typography.body,
                )
                Text(
                    text = "Criar conta",
                    color = colors.textPrimary,
                    style = CicloTheme.typography.button,
                    modifier = Modifier.clickable(onClick = onRegister),
                )
            }

            Spacer(Modifier.height(20.dp))
        }
    }
}
