package com.norvonor.core.designsystem

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.activity.compose.setContent
import com.norvonor.app.MainActivity
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.norvonor.core.designsystem.component.CicloCodeInput
import com.norvonor.core.designsystem.component.CicloPasswordField
import com.norvonor.core.designsystem.component.CicloTextField
import com.norvonor.core.designsystem.theme.CicloTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TmpFieldProbeTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun probe() {
        var email = ""
        var pw = ""
        var code = ""
        // MainActivity already holds the app; this replaces its content.
        rule.runOnUiThread { rule.activity.setContent {
            CicloTheme {
                var e by remember { mutableStateOf("") }
                var p by remember { mutableStateOf("") }
                var c by remember { mutableStateOf("") }
                Column {
                    CicloTextField(e, { e = it; email = it }, label = "E-mail", placeholder = "voce@email.com")
                    CicloTextField("", {}, placeholder = "Buscar endereço")
                    CicloPasswordField(p, { p = it; pw = it }, label = "Senha", placeholder = "Mínimo 8")
                    CicloCodeInput(c, { c = it; code = it })
                }
            }
        } }
        rule.onNodeWithText("E-mail").performTextInput("a@b.com")
        rule.onNodeWithText("Senha").performTextInput("segredo12")
        rule.onNodeWithText("Buscar endereço").performTextInput("x")
        rule.onNodeWithContentDescription("Mostrar senha").performClick()
        rule.onNodeWithContentDescription("Ocultar senha").performClick()
        rule.onNodeWithContentDescription("Mostrar senha")
        val codeNodes = rule.onAllNodes(hasSetTextAction())
        codeNodes[3].performTextInput("12a345")
        rule.waitForIdle()
        assertEquals("a@b.com", email)
        assertEquals("segredo12", pw)
        assertEquals("1234", code)
    }
}
