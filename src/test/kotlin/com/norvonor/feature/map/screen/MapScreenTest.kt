package com.norvonor.feature.map.screen

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import com.norvonor.app.MainActivity
import com.norvonor.core.map.RideDraftStore
import com.norvonor.core.map.model.PoiCategory
import com.norvonor.core.map.routing.RouteOutcome
import com.norvonor.core.map.routing.RoutePlanner
import com.norvonor.core.map.routing.RouteRequest
import com.norvonor.core.map.routing.RoutingServerConfig
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.Point
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The Map tab from MainActivity, against the backend stand-in at localhost:8080 (README) and the
 * MapLibre stand-in: markers are read from its marker source and tapped through its view.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MapScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val plans = mutableListOf<Pair<RouteRequest, RouteOutcome>>()

    @Test
    fun poisAppearAndAFilterHidesItsCategory() {
        openMap()
        assertTrue(markers().any { it.catId == PoiCategory.PRACAS.ordinal })
        rule.onNodeWithContentDescription("Filtros").performClick()
        rule.onNodeWithText(PoiCategory.PRACAS.label).performClick()
        waitFor { markers().none { it.catId == PoiCategory.PRACAS.ordinal } }
        assertTrue(markers().any { it.catId == PoiCategory.PARQUES.ordinal })
    }

    @Test
    fun tappingTwoMarkersPlansARouteOnTheLocalGraphAndShowsItsInfo() {
        spyPlanner()
        openMap()
        tapMarker("poi-16")
        tapMarker("poi-23")
        waitFor { shown("Distância") }
        rule.onNodeWithText("Pontos selecionados (2)").assertExists()
        rule.onNodeWithText("Subida").assertExists()
        rule.onNodeWithText("Segura").assertExists()
        assertEquals("local", (plans.last().second as RouteOutcome.Success).route.tier)
    }

    @Test
    fun preferencesReplan() {
        spyPlanner()
        openMap()
        tapMarker("poi-16")
        tapMarker("poi-23")
        waitFor { shown("Distância") }
        rule.onNodeWithText("Preferências de rota").performScrollTo().performClick()
        rule.onAllNodes(isToggleable()).onFirst().performScrollTo().performClick()
        waitFor { plans.any { it.first.profile.allowContraflow } }
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).onFirst().performScrollTo()
            .performSemanticsAction(SemanticsActions.SetProgress) { it(3f) }
        waitFor { plans.any { it.first.profile.safetyBias == 3.0 } && shown("Distância") }
    }

    @Test
    fun searchShowsCandidatesAndAConfirmedPinBecomesASelectedPoint() {
        openMap()
        rule.onNode(hasSetTextAction()).performTextInput("Praça")
        waitFor { shown("Praça Sete de Setembro") }
        rule.onNodeWithText("Praça Sete de Setembro").performClick()
        waitFor { shown("Toque no mapa para ajustar a posição.") }
        tapAt(-19.9200, -43.9395)
        waitFor { shown("Posição ajustada no mapa.") }
        rule.onNodeWithText("Confirmar").performClick()
        waitFor { shown("Pontos selecionados (1)") }
        rule.onNodeWithText("• Praça Sete de Setembro", substring = true).assertExists()
    }

    @Test
    fun myLocationIsTheOrigin() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = -19.9250; longitude = -43.9345; time = System.currentTimeMillis()
        })
        openMap()
        rule.onNodeWithContentDescription("Minha localização").performClick()
        waitFor { shown("• Minha localização (origem)") }
        tapMarker("poi-08")
        waitFor { shown("Distância") }
    }

    @Test
    fun startRideOpensTheRideWithTheRoute() {
        openMap()
        tapMarker("poi-16")
        tapMarker("poi-23")
        waitFor { shown("Iniciar trecho") }
        rule.onNodeWithText("Iniciar trecho").performScrollTo().performClick()
        waitFor { shown("Finalizar trecho") }
        val draft = GlobalContext.get().get<RideDraftStore>()
        assertEquals(listOf("poi-16", "poi-23"), draft.selectedMarkers.map { it.id })
        assertTrue(draft.route!!.points.size >= 2)
    }

    @Test
    fun withoutTheBackendSearchShowsItsError() {
        loadKoinModules(module { single { RoutingServerConfig("http://127.0.0.1:9") } })
        openMap(withPois = false)
        rule.onNode(hasSetTextAction()).performTextInput("Praça")
        val errors = listOf(
            "Sem conexão para buscar endereços. Verifique a internet.",
            "Não foi possível buscar agora. Tente novamente.",
            "Não foi possível buscar endereços agora.",
            "Busca de endereços indisponível nesta plataforma.",
        )
        waitFor { errors.any { shown(it) } }
    }

    // --- helpers -------------------------------------------------------------------------------

    private fun openMap(withPois: Boolean = true) {
        rule.onNodeWithText("Continuar sem login").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Iniciar").performClick()
        waitFor { mapOrNull()?.style != null && (!withPois || markers().isNotEmpty()) }
    }

    /** Records every plan and its outcome, planning with the app's own planner. */
    private fun spyPlanner() {
        val real = GlobalContext.get().get<RoutePlanner>()
        loadKoinModules(module {
            single<RoutePlanner> {
                object : RoutePlanner {
                    override suspend fun plan(request: RouteRequest) = real.plan(request).also { plans += request to it }
                }
            }
        })
    }

    /** Runs the main looper (coroutine delays, network results) and Compose until [done] holds. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            rule.waitForIdle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    private fun shown(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    private fun find(view: View): MapView? = view as? MapView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    private fun mapOrNull(): MapLibreMap? {
        var map: MapLibreMap? = null
        find(rule.activity.window.decorView)?.getMapAsync { map = it }
        return map
    }

    private fun markers(): List<Feature> =
        mapOrNull()?.style?.getSourceAs<GeoJsonSource>("ciclo-markers-source")?.querySourceFeatures(null).orEmpty()

    private val Feature.catId get() = getNumberProperty("catId")?.toInt()

    private fun tapMarker(id: String) {
        val point = markers().first { it.getStringProperty("id") == id }.geometry() as Point
        tapAt(point.latitude(), point.longitude())
    }

    /** A tap on the map view at a place, through Compose's root like a finger. */
    private fun tapAt(lat: Double, lon: Double) {
        val view = find(rule.activity.window.decorView)!!
        val p = mapOrNull()!!.projection.toScreenLocation(LatLng(lat, lon))
        val inWindow = IntArray(2).also(view::getLocationInWindow)
        val root = rule.onRoot().fetchSemanticsNode().positionInWindow
        rule.onRoot().performTouchInput { click(Offset(inWindow[0] + p.x - root.x, inWindow[1] + p.y - root.y)) }
        rule.waitForIdle()
    }
}
