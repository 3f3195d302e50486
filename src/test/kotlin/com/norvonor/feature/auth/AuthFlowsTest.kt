/*
 * Drives the login, register and password-recovery screens of MainActivity end to end, typing into
 * fields by index and tapping buttons by label. Each test first submits input that is refused and
 * checks the exact Portuguese error. It then submits input that is accepted and checks text from
 * the screen reached. The login helper is called three times in one test, each time typing into
 * fields 0 and 1 again.
 */
package com.norvonor.feature.auth

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import com.norvonor.app.MainActivity
import com.norvonor.testing.shows
import com.norvonor.testing.tap
import com.norvonor.testing.type
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp") // tall enough for every form without scrolling
class AuthFlowsTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Assumes the login form is already on screen: field 0 takes the e-mail, field 1 the password,
     * then "Entrar" submits.
     */
    private fun login(email: String, password: String) = with(rule) {
        type(0, email)
        type(1, password)
        tap("Entrar")
    }

    @Test
    fun loginRefusesBadCredentialsThenReachesHome() = with(rule) {
        // This tap opens the login form from the start screen; the "Entrar" inside login submits
        // it.
        tap("Entrar")
        login("rafa@", "123456")
        shows("Informe um e-mail válido.")
        login("rafa@ciclo.com", "123")
        shows("Senha incorreta.")
        // Only this pair is accepted; the expected phrase is text from the home screen.
        login("rafa@ciclo.com", "123456")
        shows("a mais de distância que ontem")
    }

    @Test
    fun registerNeedsTermsShowsErrorsThenReachesHome() = with(rule) {
        tap("Continuar com e-mail")
        // Submit stays disabled until the terms are accepted, whatever the fields hold.
        onNode(hasText("Criar conta") and hasClickAction()).assertIsNotEnabled()
        // The terms checkbox: the only clickable node beside the terms text that has no text of its own.
        onNode(hasClickAction() and !hasText("", substring = true) and hasAnySibling(hasText("Li e aceito", substring = true))).performClick()
        // With the terms accepted and every field empty, the name is reported first.
        tap("Criar conta")
        shows("Informe seu nome.")
        type(0, "Rafael")
        type(1, "rafa@ciclo.com")
        // "curta" has five letters and no digit, so it breaks the eight-character
        // letter-and-number rule; "pedal2024" passes it.
        type(2, "curta")
        tap("Criar conta")
        shows("Mínimo 8 caracteres, com letra e número.")
        type(2, "pedal2024")
        tap("Criar conta")
        shows("a mais de distância que ontem")
    }

    @Test
    fun recoverPasswordThroughCodeAndNewPasswordToTheMap() = with(rule) {
        tap("Entrar")
        tap("Esqueci minha senha")
        type(0, "rafa")
        tap("Enviar")
        shows("Informe um e-mail válido.")
        type(0, "rafa@ciclo.com")
        tap("Enviar")
        // The code form reuses index 0, as does the new-password form after it.
        type(0, "1234")
        tap("Enviar")
        // Eight letters with no digit still fail the rule, before the two passwords are compared.
        type(0, "abcdefgh")
        tap("Enviar")
        shows("Mínimo 8 caracteres, com letra e número.")
        type(0, "pedal2024")
        // The confirmation differs only in its last digit, so only the match check fails.
        type(1, "pedal2025")
        tap("Enviar")
        shows("As senhas não coincidem.")
        type(1, "pedal2024")
        tap("Enviar")
        shows("Senha criada com sucesso!")
        tap("Ir para o mapa")
        shows("Minha localização")
    }
}
