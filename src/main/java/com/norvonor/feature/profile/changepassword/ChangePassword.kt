/*
 * Renders the change-password form from ChangePasswordViewModel's state and sends field edits and
 * Save as events. ChangePasswordRoute collects one-shot effects through
 * ChangePasswordEffectCollector with the navigator. The header's back arrow calls navigator.back
 * directly. Field errors, the Save button's enabled flag and its loading indicator all come from
 * the state, so no validation happens in this composable.
 */
package com.norvonor.feature.profile.changepassword

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norvonor.core.common.navigation.Navigator
import com.norvonor.core.designsystem.component.CicloAuthHeader
import com.norvonor.core.designsystem.component.CicloButton
import com.norvonor.core.designsystem.component.CicloPasswordField
import com.norvonor.core.designsystem.component.CicloStatusBar
import com.norvonor.core.designsystem.theme.CicloTheme
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun ChangePasswordRoute(
    navigator: Navigator,
    viewModel: ChangePasswordViewModel = koinViewModel(),
) {
    val state by viewModel.state.collectAsState()
    // Keyed on Unit so the collector starts once and is not restarted by recomposition.
    LaunchedEffect(Unit) { viewModel.effects.collect(ChangePasswordEffectCollector(navigator)) }
    // onBack bypasses the view model. Leaving with the back arrow sends no event and does not wait
    // for a save in progress.
    ChangePasswordScreen(state, viewModel::onEvent, onBack = navigator::back)
}

@Composable
private fun ChangePasswordScreen(
    state: ChangePasswordState,
    onEvent: (ChangePasswordEvent) -> Unit,
    onBack: () -> Unit,
) {
    Column(Modifier.fillMaxSize().background(CicloTheme.colors.background)) {
        CicloStatusBar()
        CicloAuthHeader(title = "Atualizar senha", subtitle = "Digite a nova senha e confirme.", onBack = onBack)
        // This inner column fills the remaining height, which the weighted spacer below needs so
        // it has space to take.
        Column(Modifier.fillMaxSize().padding(horizontal = CicloTheme.spacing.screenHorizontal)) {
            Spacer(Modifier.height(24.dp))
            // The placeholder only hints at the 8-character minimum. Whether the password is
            // accepted is decided elsewhere and arrives as newPasswordError.
            CicloPasswordField(
                label = "Nova senha",
                value = state.newPassword,
                onValueChange = { onEvent(ChangePasswordEvent.NewPasswordChanged(it)) },
                placeholder = "Mínimo 8 caracteres",
                error = state.newPasswordError,
            )
            Spacer(Modifier.height(16.dp))
            // Each edit here sends ConfirmChanged, and confirmError comes back from the state like
            // the first field's error.
            CicloPasswordField(
                label = "Confirmar nova senha",
                value = state.confirm,
                onValueChange = { onEvent(ChangePasswordEvent.ConfirmChanged(it)) },
                placeholder = "Repita a nova senha",
                error = state.confirmError,
            )
            // Pushes the button to the bottom.
            Spacer(Modifier.weight(1f))
            // enabled follows canSubmit and loading follows isSaving. Both are read straight from
            // the state, so Save is only blocked when the state says so.
            CicloButton(
                text = "Salvar",
                onClick = { onEvent(ChangePasswordEvent.Save) },
                enabled = state.canSubmit,
                loading = state.isSaving,
            )
            Spacer(Modifier.height(24.dp))
        }
    }
}
