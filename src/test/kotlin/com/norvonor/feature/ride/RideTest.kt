package com.norvonor.feature.ride

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.norvonor.app.MainActivity
import com.norvonor.core.common.navigation.CicloDestination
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
import com.norvonor.testing.settle
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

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
        // Opened straight by an explicit deep link (the Map's own start is MapScreenTest's): the ids
        // of the app's unnamed graph (0) and of the ride destination (hash of its route's deep link).
        val rideId = "android-app://androidx.navigation/${CicloDestination.RideActive.route}".hashCode()
        ActivityScenario.launch<MainActivity>(
            Intent(app, MainActivity::class.java).putExtra("android-support-nav:controller:deepLinkIds", intArrayOf(0, rideId)),
        )
        rule.waitForIdle()
        rule.onNodeWithText("Trecho em andamento").assertIsDisplayed()
        rule.onNodeWithText("00:00").assertIsDisplayed()
        rule.onNodeWithText(Formatters.distanceKm(RideMetricsCalculator.distanceOf(route))).assertIsDisplayed()
        rule.onNodeWithText("2").assertIsDisplayed()
        rule.settle(3_000)
        rule.onNodeWithText("00:03").assertIsDisplayed()
        rule.onNodeWithText("Finalizar trecho").performClick()
        rule.settle()
        rule.onNodeWithText("Resumo").assertIsDisplayed()
    }

    @Test
    fun compartilharHandsAGpxOfTheRideToTheShareSheet() {
        finishRide()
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
        assertEquals(3, Regex("<trkpt ").findAll(gpx).count())
        assertTrue(gpx.contains("<name>Savassi</name>"))
    }

    @Test
    fun salvarTrechoKeepsItForTheLocalUserFirstUnderRecentes() {
        finishRide()
        rule.onNodeWithText("Salvar trecho").performScrollTo().performClick()
        rule.settle()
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
