/*
 * Enters without login and checks the home carousel's route order before and after a location fix,
 * then opens a route detail and an event. The order is read from each title's x position in the
 * root, so the list follows the order on screen. Answering the location request near Parque
 * Municipal changes the heading from "Rotas recentes" to "Rotas perto de você" and puts the
 * nearest routes first.
 */
package com.norvonor.feature.home

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.norvonor.app.MainActivity
import com.norvonor.testing.answerLocationRequest
import com.norvonor.testing.settle
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class HomeTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Sorts the three known titles by the x of their node in root; onNodeWithText fails if a title
     * is missing or matches more than one node.
     */
    private fun routesLeftToRight() = listOf("Circuito Parque Municipal", "Volta na Pampulha", "Centro → Savassi")
        .sortedBy { rule.onNodeWithText(it).fetchSemanticsNode().positionInRoot.x }

    @Test
    fun showsRecentRoutesThenTheNearestOnceLocatedAndOpensARouteAndAnEvent() {
        rule.onNodeWithText("Continuar sem login").performClick()
        rule.settle()
        rule.onNodeWithText("Rotas recentes").assertExists()
        // Before any location the recent order applies, with Pampulha first.
        assertEquals(listOf("Volta na Pampulha", "Centro → Savassi", "Circuito Parque Municipal"), routesLeftToRight())

        // At Parque Municipal: r4 runs through it, Savassi (r2) is next and Pampulha (r1) is far.
        rule.activity.answerLocationRequest(granted = true, latitude = -19.923, longitude = -43.928)
        rule.settle()
        rule.onNodeWithText("Rotas perto de você").assertExists()
        assertEquals(listOf("Circuito Parque Municipal", "Centro → Savassi", "Volta na Pampulha"), routesLeftToRight())

        rule.onNodeWithText("Circuito Parque Municipal").performClick()
        rule.settle()
        rule.onNodeWithText("Detalhe do trecho").assertIsDisplayed()
        // Back returns from the route detail to home.
        rule.activity.onBackPressedDispatcher.onBackPressed()
        rule.settle()
        // "CicleWeb" can match several nodes, so the first one is scrolled into view and then
        // tapped.
        rule.onAllNodesWithText("CicleWeb")[0].performScrollTo().performClick()
        rule.settle()
        rule.onNodeWithText("Evento").assertIsDisplayed()
        rule.onNodeWithText("Evento de 10km de distancia").assertIsDisplayed()
    }
}
