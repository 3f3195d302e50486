/*
 * Drives the real MainActivity under Robolectric through the guest's Profile tab. Before each test
 * the guest leaves Welcome with "Continuar sem login" and opens "Perfil". The tests then use the
 * shared tap, type and shows helpers, and tap settles Compose and the main looper after each
 * click, so each following check sees the finished screen.
 */
package com.norvonor.feature.profile

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.norvonor.app.MainActivity
import com.norvonor.testing.shows
import com.norvonor.testing.tap
import com.norvonor.testing.type
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp") // tall enough for every form without scrolling
class ProfileFlowsTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun openProfile() = with(rule) {
        tap("Continuar sem login")
        tap("Perfil")
    }

    @Test
    fun showsTheProfile() = rule.shows("Rafael Tavares")

    @Test
    fun editRefusesABlankFirstNameThenSavesTheNewName() = with(rule) {
        tap("Editar Perfil")
        // type picks fields by their position on screen, so index 0 is the first editable field,
        // here the first name; a lone space must be refused as blank.
        type(0, " ")
        tap("Salvar")
        shows("Informe o nome.")
        type(0, "Rafa")
        tap("Salvar")
        shows("Perfil atualizado com sucesso")
        tap("Voltar ao perfil")
        shows("Rafa Tavares")
    }

    @Test
    fun changePasswordChecksRulesAndMatchThenSaves() = with(rule) {
        tap("Atualizar Senha")
        // Index 0 is the new password and 1 its confirmation. All digits fails the
        // letter-and-number rule even though both fields match.
        type(0, "12345678")
        type(1, "12345678")
        tap("Salvar")
        shows("Mínimo 8 caracteres, com letra e número.")
        type(0, "pedal2024")
        tap("Salvar")
        shows("As senhas não coincidem.")
        type(1, "pedal2024")
        tap("Salvar")
        shows("Perfil atualizado com sucesso")
    }

    @Test
    fun logoutReturnsToWelcome() = with(rule) {
        tap("Sair da conta")
        shows("Pedale melhor pela cidade")
    }
}
