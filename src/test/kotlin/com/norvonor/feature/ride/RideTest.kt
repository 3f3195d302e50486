/*
 * Runs a whole guest ride through MainActivity under Robolectric and checks what it produces.
 * finishRide opens the Map, taps two markers, starts the ride, lets three seconds pass and ends
 * it. It returns the RideDraftStore taken from Koin's global context, which holds the markers and
 * route the screen used. Each test then checks that same store against what "Compartilhar" shares
 * or what "Salvar trecho" saves.
 */
package com.norvonor.feature.ride

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.norvonor.app.MainActivity
import com.norvonor.core.common.util.Formatters
import com.norvonor.core.database.identity.LocalIdentityStore
import com.norvonor.core.map.RideDraftStore
import com.norvonor.core.map.RoutesQuery
import com.norvonor.core.map.SavedRoutesRepository
import com.norvonor.feature.ride.domain.RideMetricsCalculator
import com.norvonor.testing.openMap
import com.norvonor.testing.settle
import com.norvonor.testing.shown
import com.norvonor.testing.tapMarker
import com.norvonor.testing.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** A ride as the guest starts it: two markers tapped on the Map, "Iniciar trecho", then "Finalizar trecho". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class RideTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Application context used for Robolectric's record of started activities, the content
     * resolver and the local identity store.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun finishRide(): RideDraftStore {
        rule.openMap()
        rule.tapMarker("poi-16")
        rule.tapMarker("poi-23")
        // The start button appears only after both markers are selected, so the test polls with
        // waitFor, which also runs the main looper between checks.
        rule.waitFor { shown("Iniciar trecho") }
        rule.onNodeWithText("Iniciar trecho").performScrollTo().performClick()
        rule.waitForIdle()
        // Read after the start so the check sees the instance the screen used; the selected
        // markers keep the tap order.
        val draft = GlobalContext.get().get<RideDraftStore>()
        assertEquals(listOf("poi-16", "poi-23"), draft.selectedMarkers.map { it.id })
        rule.onNodeWithText("Trecho em andamento").assertIsDisplayed()
        rule.onNodeWithText("00:00").assertIsDisplayed()
        // The expected distance label comes from the app's own calculator and formatter applied to
        // the draft's route, so it does not depend on the route's geometry; the !! fails the test
        // if no route was built.
        rule.onNodeWithText(Formatters.distanceKm(RideMetricsCalculator.distanceOf(draft.route!!))).assertIsDisplayed()
        rule.onNodeWithText("${draft.selectedMarkers.size}").assertIsDisplayed()
        // Advances both Compose's clock and the main looper by three seconds, which moves the
        // timer from 00:00 to 00:03.
        rule.settle(3_000)
        rule.onNodeWithText("00:03").assertIsDisplayed()
        rule.onNodeWithText("Finalizar trecho").performClick()
        rule.settle()
        rule.onNodeWithText("Resumo").assertIsDisplayed()
        return draft
    }

    @Test
    fun compartilharHandsAGpxOfTheRideToTheShareSheet() {
        val draft = finishRide()
        rule.onNodeWithText("Compartilhar").performScrollTo().performClick()
        // The GPX is built after the route graph loads off the main thread; its result comes back
        // through the main looper.
        rule.waitUntil(30_000) { ShadowLooper.idleMainLooper(); shadowOf(app).peekNextStartedActivity() != null }
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertTrue(uri.path!!.endsWith(".gpx"))
        val gpx = app.contentResolver.openInputStream(uri)!!.bufferedReader().readText()
        // One trkpt element for each route point, counted by matching the opening tag.
        assertEquals(draft.route!!.points.size, Regex("<trkpt ").findAll(gpx).count())
        // The GPX name is the title of the last selected marker.
        assertTrue(gpx.contains("<name>${draft.selectedMarkers.last().title}</name>"))
    }

    @Test
    fun salvarTrechoKeepsItForTheLocalUserFirstUnderRecentes() {
        finishRide()
        rule.onNodeWithText("Salvar trecho").performScrollTo().performClick()
        rule.settle()
        // After saving, the list opens on the Recentes tab.
        rule.onNodeWithText("Recentes").assertIsSelected()
        // Compares vertical positions on screen: a smaller top means higher in the list.
        val top = { title: String -> rule.onNodeWithText(title).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(top("Trecho de hoje") < top("Volta na Pampulha"))

        val repository = GlobalContext.get().get<SavedRoutesRepository>()
        // The saved route is then checked per viewer: it comes first for the local user's id and
        // is absent for any other id.
        val localUserId = LocalIdentityStore(app).getOrCreate().id
        runBlocking {
            assertEquals("Trecho de hoje", repository.list(RoutesQuery(viewerUserId = localUserId)).first().title)
            assertTrue(repository.list(RoutesQuery(viewerUserId = "another-user")).none { it.title == "Trecho de hoje" })
        }
    }
}
