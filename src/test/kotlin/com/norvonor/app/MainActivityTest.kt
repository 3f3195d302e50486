/*
 * Robolectric UI tests that launch MainActivity and drive its Compose screens by visible text. The
 * start screen shows its headline and e-mail button. The sign-in label navigates away, and back
 * returns to the start screen. The guest path reaches home, where a tab opens the profile screen.
 */
package com.norvonor.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.norvonor.testing.settle
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun opensOnWelcome() {
        rule.onNodeWithText("Pedale melhor pela cidade").assertIsDisplayed()
        rule.onNodeWithText("Continuar com e-mail").assertIsDisplayed()
    }

    @Test
    fun entrarOpensLoginAndBackReturns() {
        rule.onNodeWithText("Entrar").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Pedale melhor pela cidade").assertDoesNotExist()
        // The back press goes through the activity's OnBackPressedDispatcher inside onActivity, so
        // it runs on the activity's main thread.
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
        rule.onNodeWithText("Pedale melhor pela cidade").assertIsDisplayed()
    }

    @Test
    fun guestReachesHomeAndATabOpensItsScreen() {
        rule.onNodeWithText("Continuar sem login").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Perfil").performClick()
        rule.settle(2_000)
        rule.onNodeWithText("Rafael Tavares").assertIsDisplayed()
    }
}
