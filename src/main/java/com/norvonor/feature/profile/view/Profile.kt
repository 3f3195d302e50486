/*
 * Renders the profile screen and connects it to a view model and a navigator. ProfileRoute reads
 * the view model's state for drawing. It also collects one-off effects in a single long-lived
 * coroutine and turns each into navigation. ProfileScreen holds no state of its own: it shows a
 * spinner until a profile is present and loading has finished, then draws the avatar, name, plan
 * badge, menu rows and logout button. Taps go back either as ProfileEvent values sent to onEvent
 * or as plain callbacks that the route supplies.
 */
package com.norvonor.feature.profile.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.norvonor.core.common.navigation.CicloDestination
import com.norvonor.core.common.navigation.Navigator
import com.norvonor.core.designsystem.component.CicloIcons
import com.norvonor.core.designsystem.component.CicloListRow
import com.norvonor.core.designsystem.component.CicloProfileAvatar
import com.norvonor.core.designsystem.component.CicloStatusBar
import com.norvonor.core.designsystem.component.LineIcon
import com.norvonor.core.designsystem.theme.CicloPalette
import com.norvonor.core.designsystem.theme.CicloTheme
import org.koin.compose.viewmodel.koinViewModel

/**
 * The view model defaults to the instance Koin resolves, but a caller can pass another one.
 */
@Composable
fun ProfileRoute(
    navigator: Navigator,
    viewModel: ProfileViewModel = koinViewModel(),
) {
    // The delegated val reads the latest emitted state, so any new emission recomposes the screen.
    val state by viewModel.state.collectAsState()

    // Keying on Unit starts the collector once, when the route enters composition. Recomposition
    // does not restart it, and it is cancelled when the route leaves composition.
    LaunchedEffect(Unit) {
        viewModel.effects.collect {
            // Each effect maps to exactly one destination, pushed through navigator.navigate.
            when (it) {
                ProfileEffect.NavigateToEdit -> navigator.navigate(CicloDestination.EditProfile)
                ProfileEffect.NavigateToChangePassword -> navigator.navigate(CicloDestination.ChangePassword)
            }
        }
    }

    // Edit and change-password taps go to the view model through onEvent. Logout skips the view
    // model and calls navigator.navigateAndClear with Welcome directly here.
    ProfileScreen(
        state = state,
        onEvent = viewModel::onEvent,
        onRate = {},
        onLogout = { navigator.navigateAndClear(CicloDestination.Welcome) },
    )
}

/**
 * Everything comes from state and the callbacks, so this composable does not touch Koin or the
 * navigator itself.
 */
@Composable
private fun ProfileScreen(
    state: ProfileState,
    onEvent: (ProfileEvent) -> Unit,
    onRate: () -> Unit,
    onLogout: () -> Unit,
) {
    val colors = CicloTheme.colors
    // The whole column scrolls, so CicloStatusBar, the menu and the logout button all move
    // together. The button stays reachable on short screens.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background)
            .verticalScroll(rememberScrollState()),
    ) {
        CicloStatusBar()

        val profile = state.profile
        // A null profile counts the same as loading. With isLoading false and profile null, the
        // spinner still shows. Because profile is a local val, the check also smart-casts it to
        // non-null in the else branch.
        if (state.isLoading || profile == null) {
            Spacer(Modifier.height(60.dp))
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = colors.primary)
            }
        } else {
            Spacer(Modifier.height(20.dp))
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = CicloTheme.spacing.screenHorizontal),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The avatar's edit action and the Editar Perfil row both send OpenEdit, so they
                // reach the same handling.
                CicloProfileAvatar(onEditClick = { onEvent(ProfileEvent.OpenEdit) })
                Spacer(Modifier.height(14.dp))
                Text(
                    profile.displayName,
                    style = CicloTheme.typography.titleLarge,
                    color = colors.textPrimary,
                )
                Spacer(Modifier.height(18.dp))

                Surface(
                    onClick = {},
                    shape = RoundedCornerShape(16.dp),
                    color = CicloPalette.Ink800,
                    contentColor = Color.White,
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 24.dp, vertical = 14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text("Atualizar plano", style = CicloTheme.typography.titleMedium, color = Color.White)
                        Spacer(Modifier.width(10.dp))
                        // The badge text is a fixed string and is not read from state.
                        Surface(shape = RoundedCornerShape(7.dp), color = colors.primary) {
                            Text(
                                "FREE",
                                modifier = Modifier.padding(horizontal = 9.dp, vertical = 4.dp),
                                style = CicloTheme.typography.caption.copy(fontWeight = FontWeight.Bold),
                                color = colors.primaryContent,
                            )
                        }
                    }
                }
                Spacer(Modifier.height(28.dp))
                // The three menu rows are spaced 12dp apart. The first two raise ProfileEvent
                // values.
                CicloListRow(
                    iconPath = CicloIcons.USER,
                    label = "Editar Perfil",
                    onClick = { onEvent(ProfileEvent.OpenEdit) },
                )
                Spacer(Modifier.height(12.dp))
                CicloListRow(
                    iconPath = CicloIcons.LOCK,
                    label = "Atualizar Senha",
                    onClick = { onEvent(ProfileEvent.OpenChangePassword) },
                )
                Spacer(Modifier.height(12.dp))
                // Rating calls the onRate callback directly instead of sending a ProfileEvent.
                CicloListRow(
                    iconPath = CicloIcons.STAR,
                    label = "Avaliar e Comentar",
                    onClick = onRate,
                )

                Spacer(Modifier.height(28.dp))
                // The button has a fixed 56dp height. The inner Row fills it, which centres the
                // icon and label both ways.
                Surface(
                    onClick = onLogout,
                    modifier = Modifier.fillMaxWidth().height(56.dp),
                    shape = RoundedCornerShape(16.dp),
                    color = colors.primary,
                    contentColor = colors.primaryContent,
                ) {
                    Row(
                        modifier = Modifier.fillMaxSize(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        LineIcon(
                            CicloIcons.EXIT,
                            colors.primaryContent,
                            Modifier.size(20.dp),
                            2f,
                        )
                        Spacer(Modifier.width(10.dp))
                        Text("Sair da conta", style = CicloTheme.typography.button, color = colors.primaryContent)
                    }
                }
                // This bottom gap keeps the logout button off the screen edge when the column is
                // scrolled to its end.
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}
