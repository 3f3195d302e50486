package com.norvonor.feature.home

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.norvonor.app.MainActivity
import com.norvonor.testing.answerLocationRequest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun settle() {
        rule.mainClock.advanceTimeBy(1_000)
        rule.waitForIdle()
    }

    private fun routesLeftToRight(vararg titles: String) =
        titles.sortedBy { rule.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.left }

    @Test
    fun showsRecentRoutesThenTheNearestOnceLocatedAndOpensARouteAndAnEvent() {
        rule.onNodeWithText("Continuar sem login").performClick()
        settle()
        val titles = arrayOf("Circuito Parque Municipal", "Volta na Pampulha", "Centro → Savassi")
        rule.onNodeWithText("Rotas recentes").assertIsDisplayed()
        assertEquals(listOf("Volta na Pampulha", "Centro → Savassi", "Circuito Parque Municipal"), routesLeftToRight(*titles))

        // At Parque Municipal: r4 is on it, Savassi (r2) is next and Pampulha (r1) is far.
        rule.activity.answerLocationRequest(granted = true, latitude = -19.923, longitude = -43.928)
        settle()
        rule.onNodeWithText("Rotas perto de você").assertIsDisplayed()
        assertEquals(listOf("Circuito Parque Municipal", "Centro → Savassi", "Volta na Pampulha"), routesLeftToRight(*titles))

        rule.onNodeWithText("Circuito Parque Municipal").performClick()
        settle()
        rule.onNodeWithText("Detalhe do trecho").assertIsDisplayed()
        rule.activity.onBackPressedDispatcher.onBackPressed()
        settle()
        rule.onAllNodesWithText("CicleWeb")[0].performScrollTo().performClick()
        settle()
        rule.onNodeWithText("Evento").assertIsDisplayed()
        rule.onNodeWithText("Evento de 10km de distancia").assertIsDisplayed()
    }
}
