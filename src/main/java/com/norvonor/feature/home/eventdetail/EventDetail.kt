/*
 * Shows a fixed event page: a top bar whose back action calls navigator.back, a hero image, and
 * hard-coded title, distance and description texts. It reads no state and receives no event id, so
 * every entry from Home shows the same content.
 */
package com.norvonor.feature.home.eventdetail

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.norvonor.core.common.navigation.Navigator
import com.norvonor.core.designsystem.component.CicloTopBar
import com.norvonor.core.designsystem.resources.Res
import com.norvonor.core.designsystem.resources.event_hero
import com.norvonor.core.designsystem.theme.CicloTheme
import org.jetbrains.compose.resources.painterResource

/** Detalhe do evento em destaque na Home. */
@Composable
fun EventDetailRoute(navigator: Navigator) {
    val c = CicloTheme.colors
    // The column scrolls, so the description under the 220dp image stays reachable on short
    // screens.
    Column(Modifier.fillMaxSize().background(c.background).verticalScroll(rememberScrollState())) {
        // The method reference passes navigator.back itself, so the bar's back arrow pops the
        // navigator directly.
        CicloTopBar("Evento", onNavigateBack = navigator::back)
        Image(
            painterResource(Res.drawable.event_hero),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().height(220.dp),
            contentScale = ContentScale.Crop,
        )
        // Horizontal padding comes from the theme's screen spacing, so the text lines up with
        // other screens, while the image above runs edge to edge.
        Column(Modifier.padding(horizontal = CicloTheme.spacing.screenHorizontal, vertical = 20.dp)) {
            Text("CicleWeb", color = c.textPrimary, style = CicloTheme.typography.titleLarge)
            Spacer(Modifier.height(4.dp))
            Text("Evento de 10km de distancia", color = c.textSecondary, style = CicloTheme.typography.caption)
            Spacer(Modifier.height(16.dp))
            Text(
                "Um passeio de 10 km pelas ciclovias de Belo Horizonte, aberto a ciclistas de todos os níveis. " +
                    "Leve capacete e água; a saída é pela Praça da Liberdade.",
                color = c.textBody,
                style = CicloTheme.typography.body,
            )
        }
    }
}
