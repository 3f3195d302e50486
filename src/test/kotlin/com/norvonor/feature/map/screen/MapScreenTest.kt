/*
 * Runs the Map tab inside MainActivity through Robolectric, reading map markers as GeoJSON
 * features and tapping them by id with the com.norvonor.testing helpers. Some tests swap Koin
 * bindings before opening the map. spyPlanner wraps the app's RoutePlanner so every request and
 * outcome lands in plans, and the last test binds another server config and empty MapTiler
 * credentials. Filtering, planning and search finish asynchronously, so assertions wait on visible
 * text with waitFor before checking which tier produced a route.
 */
package com.norvonor.feature.map.screen

import android.Manifest
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import com.norvonor.app.MainActivity
import com.norvonor.core.map.geocoding.MapTilerCredentials
import com.norvonor.core.map.model.PoiCategory
import com.norvonor.core.map.routing.RouteOutcome
import com.norvonor.core.map.routing.RoutePlanner
import com.norvonor.core.map.routing.RouteRequest
import com.norvonor.core.map.routing.RoutingServerConfig
import com.norvonor.testing.markers
import com.norvonor.testing.openMap
import com.norvonor.testing.shown
import com.norvonor.testing.tapAt
import com.norvonor.testing.tapMarker
import com.norvonor.testing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.maplibre.geojson.Feature
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The Map tab from MainActivity, against the backend stand-in at localhost:8080 (README) and the
 * MapLibre stand-in: markers are read from its marker source and tapped through its view.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MapScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Filled only after spyPlanner; each entry pairs a request with what the real planner
     * returned.
     */
    private val plans = mutableListOf<Pair<RouteRequest, RouteOutcome>>()

    @Test
    fun poisAppearAndAFilterHidesItsCategory() {
        rule.openMap()
        // Each marker carries its category as catId, the PoiCategory ordinal.
        assertTrue(rule.markers().any { it.catId == PoiCategory.PRACAS.ordinal })
        rule.onNodeWithContentDescription("Filtros").performClick()
        // The filter chip is found by its category label, and tapping it hides that category.
        rule.onNodeWithText(PoiCategory.PRACAS.label).performClick()
        // Polls until no square marker remains; parks must still be shown.
        rule.waitFor { markers().none { it.catId == PoiCategory.PRACAS.ordinal } }
        assertTrue(rule.markers().any { it.catId == PoiCategory.PARQUES.ordinal })
    }

    @Test
    fun tappingTwoMarkersPlansARouteOnTheLocalGraphAndShowsItsInfo() {
        spyPlanner()
        rule.openMap()
        // The second marker tap gives two selected points, which starts a plan.
        rule.tapMarker("poi-16")
        rule.tapMarker("poi-23")
        rule.waitFor { shown("Distância") }
        rule.onNodeWithText("Pontos selecionados (2)").assertExists()
        rule.onNodeWithText("Subida").assertExists()
        rule.onNodeWithText("Segura").assertExists()
        // Both markers lie on the local graph, so the last outcome comes from the local tier.
        assertEquals("local", (plans.last().second as RouteOutcome.Success).route.tier)
    }

    @Test
    fun preferencesReplan() {
        spyPlanner()
        rule.openMap()
        rule.tapMarker("poi-16")
        rule.tapMarker("poi-23")
        rule.waitFor { shown("Distância") }
        rule.onNodeWithText("Preferências de rota").performScrollTo().performClick()
        // The first toggle in the preferences sets allowContraflow, and a new plan carrying it
        // shows the replan happened.
        rule.onAllNodes(isToggleable()).onFirst().performScrollTo().performClick()
        rule.waitFor { plans.any { it.first.profile.allowContraflow } }
        // The first node with a SetProgress action sets safetyBias; 3f must reach a request as
        // 3.0.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).onFirst().performScrollTo()
            .performSemanticsAction(SemanticsActions.SetProgress) { it(3f) }
        rule.waitFor { plans.any { it.first.profile.safetyBias == 3.0 } && shown("Distância") }
    }

    @Test
    fun searchShowsCandidatesAndAConfirmedPinBecomesASelectedPoint() {
        rule.openMap()
        // The only text field is the search box.
        rule.onNode(hasSetTextAction()).performTextInput("Praça")
        rule.waitFor { shown("Praça Sete de Setembro") }
        rule.onNodeWithText("Praça Sete de Setembro").performClick()
        rule.waitFor { shown("Toque no mapa para ajustar a posição.") }
        // A map tap moves the pending pin before it is confirmed.
        rule.tapAt(-19.9200, -43.9395)
        rule.waitFor { shown("Posição ajustada no mapa.") }
        rule.onNodeWithText("Confirmar").performClick()
        rule.waitFor { shown("Pontos selecionados (1)") }
        // Selected points are listed with a bullet before their title.
        rule.onNodeWithText("• Praça Sete de Setembro", substring = true).assertExists()
    }

    @Test
    fun aPointOutsideTheLocalGraphFallsBackToTheServer() {
        spyPlanner()
        rule.openMap()
        // Mangabeiras lies off the local graph, so the planner falls back to the server tier.
        rule.tapMarker("poi-16")
        rule.onNode(hasSetTextAction()).performTextInput("Mangabeiras")
        rule.waitFor { shown("Parque das Mangabeiras") }
        rule.onNodeWithText("Parque das Mangabeiras").performClick()
        rule.waitFor { shown("Confirmar") }
        rule.onNodeWithText("Confirmar").performClick()
        rule.waitFor { shown("Distância") }
        assertEquals("server", (plans.last().second as RouteOutcome.Success).route.tier)
    }

    @Test
    fun myLocationIsTheOrigin() {
        val app = RuntimeEnvironment.getApplication()
        // Grants location permission and feeds a GPS fix through shadows before the map opens, so
        // the button has a position to use.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = -19.9250; longitude = -43.9345; time = System.currentTimeMillis()
        })
        rule.openMap()
        rule.onNodeWithContentDescription("Minha localização").performClick()
        // My location becomes the origin, and one marker tap gives the second point.
        rule.waitFor { shown("• Minha localização (origem)") }
        rule.tapMarker("poi-08")
        rule.waitFor { shown("Distância") }
    }

    @Test
    fun withoutTheBackendSearchShowsItsError() {
        // Replaces the server config and the MapTiler credentials before the map is opened; with
        // these, the search shows its unavailable message.
        loadKoinModules(module {
            single { RoutingServerConfig("http://127.0.0.1:9") }
            single { MapTilerCredentials("") }
        })
        rule.openMap(withPois = false)
        rule.onNode(hasSetTextAction()).performTextInput("Praça")
        rule.waitFor { shown("Busca de endereços indisponível nesta plataforma.") }
    }

    // --- helpers -------------------------------------------------------------------------------

    /** Records every plan and its outcome, planning with the app's own planner. */
    private fun spyPlanner() {
        // The app's planner is fetched before the rebind so the replacement can delegate to it.
        val real = GlobalContext.get().get<RoutePlanner>()
        loadKoinModules(module {
            single<RoutePlanner> {
                object : RoutePlanner {
                    /**
                     * Records only after plan returns, so a plan that throws is not logged.
                     */
                    override suspend fun plan(request: RouteRequest) = real.plan(request).also { plans += request to it }
                }
            }
        })
    }

    /**
     * Null when a feature has no numeric catId.
     */
    private val Feature.catId get() = getNumberProperty("catId")?.toInt()
}
