/*
 * Renders the welcome screen and turns each of its four actions into a navigation call.
 * WelcomeRoute is the only place that touches the Navigator. It passes plain callbacks to
 * WelcomeScreen, which holds no state and only lays out content and fires those callbacks. The
 * social and guest paths call navigateAndClear to Home. The email and login paths call plain
 * navigate to Register and Login.
 */
package com.norvonor.feature.auth.welcome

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.norvonor.core.common.navigation.CicloDestination
import com.norvonor.core.common.navigation.Navigator
import com.norvonor.core.designsystem.component.CicloButton
import com.norvonor.core.designsystem.component.CicloLogo
import com.norvonor.core.designsystem.component.CicloSocialButton
import com.norvonor.core.designsystem.component.CicloStatusBar
import com.norvonor.core.designsystem.component.SocialProvider
import com.norvonor.core.designsystem.theme.CicloPalette
import com.norvonor.core.designsystem.theme.CicloTheme

@Composable
fun WelcomeRoute(navigator: Navigator) {
    // Both social buttons share the onSocial callback, so the Google and Apple buttons lead to the
    // same destination. Guest access reaches Home through the same navigateAndClear call.
    WelcomeScreen(
        onSocial = { navigator.navigateAndClear(CicloDestination.Home) },
        onEmail = { navigator.navigate(CicloDestination.Register) },
        onLogin = { navigator.navigate(CicloDestination.Login) },
        onGuest = { navigator.navigateAndClear(CicloDestination.Home) },
    )
}

@Composable
private fun WelcomeScreen(onSocial: () -> Unit, onEmail: () -> Unit, onLogin: () -> Unit, onGuest: () -> Unit) {
    // The 24dp horizontal padding is applied after the background, so the dark fill reaches the
    // screen edges while every child is inset.
    Column(Modifier.fillMaxSize().background(CicloPalette.Ink900).padding(horizontal = 24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        CicloStatusBar(dark = true)
        Spacer(Modifier.height(28.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            CicloLogo(Modifier.size(48.dp), CicloPalette.Lime400)
            Spacer(Modifier.width(10.dp))
            Text("Ciclo", style = CicloTheme.typography.titleLarge, color = Color.White)
        }
        // This spacer and the one below take equal weights and split the leftover height evenly.
        // With 300dp spare, each gets 150dp, which keeps the headline midway between the logo row
        // and the buttons.
        Spacer(Modifier.weight(1f))
        Text("Pedale melhor pela cidade", style = CicloTheme.typography.h1, color = Color.White)
        Spacer(Modifier.height(12.dp))
        Text("Encontre rotas, pontos de apoio e acompanhe seus trechos.", style = CicloTheme.typography.body, color = CicloPalette.Grey300)
        Spacer(Modifier.weight(1f))
        CicloSocialButton(SocialProvider.GOOGLE, onClick = onSocial)
        Spacer(Modifier.height(12.dp))
        // Only the Apple button passes onDark = true; the Google button uses the component's
        // default.
        CicloSocialButton(SocialProvider.APPLE, onClick = onSocial, onDark = true)
        Spacer(Modifier.height(12.dp))
        CicloButton("Continuar com e-mail", onClick = onEmail)
        Spacer(Modifier.height(20.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            Text("Já tem uma conta? ", style = CicloTheme.typography.body, color = CicloPalette.Grey300)
            // Only the "Entrar" text is clickable; the prompt beside it is not.
            Text("Entrar", style = CicloTheme.typography.button, color = CicloPalette.Lime400, modifier = Modifier.clickable(onClick = onLogin))
        }
        Spacer(Modifier.height(14.dp))
        // fillMaxWidth comes before clickable, so the tap target spans the full width, and
        // TextAlign.Center centres the text within it.
        Text("Continuar sem login", modifier = Modifier.fillMaxWidth().clickable(onClick = onGuest), style = CicloTheme.typography.caption, color = CicloPalette.Grey500, textAlign = TextAlign.Center)
        Spacer(Modifier.height(24.dp))
    }
}
