/*
 * Follows the guest into the Rotas tab with location denied and checks the hint, the list order,
 * the distance filter, the safety sort and the detail screen a tap opens. shownTopToBottom keeps
 * those of the four known titles that are on screen and orders them by their top edge. Each
 * assertion therefore covers both which routes are shown and in what order.
 */
package com.norvonor.feature.routes

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.norvonor.app.MainActivity
import com.norvonor.testing.answerLocationRequest
import com.norvonor.testing.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.maps.MapView
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class RoutesTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The four route titles the list can show; with location denied all four appear in this order.
     */
    private val all = listOf("Volta na Pampulha", "Centro → Savassi", "Praça da Liberdade → Mangabeiras", "Circuito Parque Municipal")

    private fun tap(text: String) {
        rule.onNodeWithText(text).performClick()
        rule.settle()
    }

    private fun shownTopToBottom() = all
        .filter { rule.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
        .sortedBy { rule.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }

    /**
     * Walks the view tree depth first and is true if this view or any descendant is an instance of
     * type; it is used to find the map view beneath Compose.
     */
    private fun View.holds(type: Class<*>): Boolean =
        type.isInstance(this) || (this is ViewGroup && (0 until childCount).any { getChildAt(it).holds(type) })

    @Test
    fun deniedLocationShowsItsHintChipsSortAndFilterAndATapOpensTheDetail() {
        tap("Continuar sem login")
        tap("Rotas")
        // Answers the permission dialog the screen opened. A denial sets no GPS fix, and the list
        // then shows the recent-routes hint.
        rule.activity.answerLocationRequest(granted = false)
        rule.settle()
        rule.onNodeWithText("Localização indisponível; mostrando rotas recentes.").assertIsDisplayed()
        assertEquals(all, shownTopToBottom())

        tap("Até 5 km")
        assertEquals(listOf("Centro → Savassi", "Circuito Parque Municipal"), shownTopToBottom())
        // The filter goes back to "Todas" before sorting, so the sort applies to all four routes.
        tap("Todas")
        tap("Mais seguras")
        assertEquals(listOf("Circuito Parque Municipal", "Volta na Pampulha", "Praça da Liberdade → Mangabeiras", "Centro → Savassi"), shownTopToBottom())

        tap("Circuito Parque Municipal")
        rule.onNodeWithText("Detalhe do trecho").assertIsDisplayed()
        rule.onNodeWithText("Circuito Parque Municipal").assertIsDisplayed()
        rule.onNodeWithText("2,4 km").assertIsDisplayed()
        rule.onNodeWithText("Há 1 semana").assertIsDisplayed()
        // The detail screen places a MapView among the window's views.
        assertTrue(rule.activity.window.decorView.holds(MapView::class.java))
    }
}
