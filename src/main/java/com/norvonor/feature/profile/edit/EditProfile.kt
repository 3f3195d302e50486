/*
 * Builds the profile edit screen in Compose. A route gets its view model from Koin and connects it
 * to a stateless screen that draws only the state it is given. Each keystroke and each Save tap go
 * back to the view model as events. The view model holds the field values, the saving flag and the
 * first-name error. Cancel goes straight back through the navigator, while moving to the success
 * destination waits for a one-off effect from the view model.
 */
package com.norvonor.feature.profile.edit

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norvonor.core.common.navigation.CicloDestination
import com.norvonor.core.common.navigation.Navigator
import com.norvonor.core.designsystem.component.CicloProfileAvatar
import com.norvonor.core.designsystem.component.CicloStatusBar
import com.norvonor.core.designsystem.component.CicloTextField
import com.norvonor.core.designsystem.theme.CicloTheme
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun EditProfileRoute(
    navigator: Navigator,
    viewModel: EditProfileViewModel = koinViewModel(),
) {
    // The screen recomposes whenever the view model's state flow emits a new value.
    val state by viewModel.state.collectAsState()

    // Keyed on Unit, so the collector starts once when the route enters composition and is
    // cancelled when it leaves. Recomposition does not restart it, so effects are not collected
    // twice.
    LaunchedEffect(Unit) {
        viewModel.effects.collect { effect ->
            when (effect) {
                // Success navigation comes from an effect rather than from state, so it happens
                // once per emission and not again on a later recomposition.
                EditProfileEffect.NavigateToSuccess -> navigator.navigate(CicloDestination.ProfileUpdated)
            }
        }
    }

    EditProfileScreen(
        state = state,
        onEvent = viewModel::onEvent,
        onBack = navigator::back,
    )
}

/**
 * Takes everything through parameters and holds no state of its own; the route above supplies
 * state and callbacks.
 */
@Composable
private fun EditProfileScreen(
    state: EditProfileState,
    onEvent: (EditProfileEvent) -> Unit,
    onBack: () -> Unit,
) {
    val colors = CicloTheme.colors

    Column(modifier = Modifier.fillMaxSize().background(colors.background)) {
        CicloStatusBar()

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = CicloTheme.spacing.screenHorizontal, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "Cancelar",
                style = CicloTheme.typography.body,
                color = colors.textSecondary,
                modifier = Modifier.clickable { onBack() },
            )
            // The weighted spacer fills the leftover row width, which pushes the Save control to
            // the right edge.
            Spacer(Modifier.weight(1f))
            // While saving, a spinner takes the place of the Save text. The clickable text is
            // gone, so no further Save event can be sent from here until isSaving turns false.
            if (state.isSaving) {
                CircularProgressIndicator(
                    modifier = Modifier.size(22.dp),
                    strokeWidth = 2.dp,
                    color = colors.primary,
                )
            } else {
                Text(
                    "Salvar",
                    style = CicloTheme.typography.titleMedium.copy(fontSize = 16.sp),
                    color = colors.textPrimary,
                    modifier = Modifier.clickable { onEvent(EditProfileEvent.Save) },
                )
            }
        }

        // Only this column scrolls, so the Cancel/Save bar above it stays in place.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = CicloTheme.spacing.screenHorizontal),
        ) {
            Spacer(Modifier.height(12.dp))

            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                CicloProfileAvatar(onEditClick = {})
            }

            Spacer(Modifier.height(28.dp))

            // Only the first-name field shows an error; the other three fields pass no error
            // argument.
            CicloTextField(
                value = state.firstName,
                onValueChange = { onEvent(EditProfileEvent.FirstNameChanged(it)) },
                label = "Nome",
                error = state.firstNameError,
            )
            Spacer(Modifier.height(14.dp))
            CicloTextField(
                value = state.lastName,
                onValueChange = { onEvent(EditProfileEvent.LastNameChanged(it)) },
                label = "Sobrenome",
            )
            Spacer(Modifier.height(14.dp))
            CicloTextField(
                value = state.city,
                onValueChange = { onEvent(EditProfileEvent.CityChanged(it)) },
                label = "Cidade",
            )
            Spacer(Modifier.height(14.dp))
            // The value read here is the state's own field named state, which feeds the "Estado"
            // field. It is not the screen state object itself.
            CicloTextField(
                value = state.state,
                onValueChange = { onEvent(EditProfileEvent.StateChanged(it)) },
                label = "Estado",
            )
            Spacer(Modifier.height(24.dp))
        }
    }
}
