package com.norvonor.feature.ride

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.norvonor.app.MainActivity
import com.norvonor.core.common.util.Formatters
import com.norvonor.core.database.identity.LocalIdentityStore
import com.norvonor.core.map.RideDraftStore
import com.norvonor.core.map.RoutesQuery
import com.norvonor.core.map.SavedRoutesRepository
import com.norvonor.core.map.model.GeoPoint
import com.norvonor.core.map.model.MapMarker
import com.norvonor.core.map.model.PoiCategory
import com.norvonor.core.map.model.RoutePolyline
import com.norvonor.feature.ride.domain.RideMetricsCalculator
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A ride as the Map leaves it: a draft in the shared store, then the ride screen (opened by its route). */
@RunWith(RobolectricTestRunner::class)
class RideTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val centro = GeoPoint(-19.921, -43.940)
    private val savassi = GeoPoint(-19.930, -43.932)
    private val route = RoutePolyline(listOf(centro, GeoPoint(-19.925, -43.936), savassi))

    private fun finishRide() {
        GlobalContext.get().get<RideDraftStore>().set(
            listOf(MapMarker("a", centro, "Praça Sete", PoiCategory.PRACAS), MapMarker("b", savassi, "Savassi", PoiCategory.PRACAS)),
            route,
        )
        ActivityScenario.launch<MainActivity>(
            Intent(app, MainActivity::class.java).setData(Uri.parse("android-app://androidx.navigation/ride/active")),
        )
        rule.waitForIdle()
        println(rule.onRoot().printToString())
        rule.onNodeWithText("Trecho em andamento").assertIsDisplayed()
        rule.onNodeWithText(Formatters.distanceKm(RideMetricsCalculator.distanceOf(route))).assertIsDisplayed()
        rule.onNodeWithText("2").assertIsDisplayed()
        rule.mainClock.advanceTimeBy(3_000)
        rule.onNodeWithText("00:03").assertIsDisplayed()
        rule.onNodeWithText("Finalizar trecho").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Resumo").assertIsDisplayed()
    }

    @Test
    fun compartilharHandsAGpxOfTheRideToTheShareSheet() {
        finishRide()
        rule.onNodeWithText("Compartilhar").performClick()
        rule.waitUntil(30_000) { shadowOf(app).peekNextStartedActivity() != null }
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertTrue(uri.path!!.endsWith(".gpx"))
        val gpx = app.contentResolver.openInputStream(uri)!!.bufferedReader().readText()
        assertEquals(3, Regex("<trkpt ").findAll(gpx).count())
        assertTrue(gpx.contains("<name>Savassi</name>"))
    }

    @Test
    fun salvarTrechoKeepsItForTheLocalUserFirstUnderRecentes() {
        finishRide()
        rule.onNodeWithText("Salvar trecho").performClick()
        rule.mainClock.advanceTimeBy(1_000)
        rule.waitForIdle()
        rule.onNodeWithText("Recentes").assertIsSelected()
        val top = { title: String -> rule.onNodeWithText(title).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(top("Trecho de hoje") < top("Volta na Pampulha"))

        val repository = GlobalContext.get().get<SavedRoutesRepository>()
        val localUserId = LocalIdentityStore(app).getOrCreate().id
        runBlocking {
            assertEquals("Trecho de hoje", repository.list(RoutesQuery(viewerUserId = localUserId)).first().title)
            assertTrue(repository.list(RoutesQuery(viewerUserId = "another-user")).none { it.title == "Trecho de hoje" })
        }
    }
}
