/*
 * Exercises MapViewModel with two fixed markers, a geocoder that returns geocodeResult and logs
 * queries, and a planner that logs requests and echoes the points back as a 1500 m route. Main is
 * a StandardTestDispatcher advanced by hand, so debounce timing and the order of queued plans stay
 * under test control. UI events go through onEvent and map taps through the controller's
 * emitEvent, and idle runs after each one so state is settled before asserting.
 */
package com.norvonor.feature.map.screen

import com.norvonor.core.map.MapEvent
import com.norvonor.core.map.RideDraftStore
import com.norvonor.core.map.geocoding.GeocodingCandidate
import com.norvonor.core.map.geocoding.GeocodingException
import com.norvonor.core.map.geocoding.GeocodingRepository
import com.norvonor.core.map.geocoding.GeocodingSearchOptions
import com.norvonor.core.map.model.GeoPoint
import com.norvonor.core.map.model.MapMarker
import com.norvonor.core.map.model.PoiCategory
import com.norvonor.core.map.routing.PlannedRoute
import com.norvonor.core.map.routing.RouteOutcome
import com.norvonor.core.map.routing.RoutePlanner
import com.norvonor.core.map.routing.RouteRequest
import com.norvonor.feature.map.data.PoiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** MapViewModel over in-test repositories: search debounce, pending pin and selection rules. */
@OptIn(ExperimentalCoroutinesApi::class)
class MapViewModelTest {
    private val dispatcher = StandardTestDispatcher()
    private val a = MapMarker("a", GeoPoint(-19.930, -43.940), "Praça A", PoiCategory.PRACAS)
    private val b = MapMarker("b", GeoPoint(-19.920, -43.930), "Parque B", PoiCategory.PARQUES)
    /**
     * Label, then latitude and longitude.
     */
    private val candidate = GeocodingCandidate("c1", "Praça da Liberdade, Belo Horizonte", -19.932, -43.938)
    private val queries = mutableListOf<String>()
    /**
     * Changed between queries to return an empty list or a failure.
     */
    private var geocodeResult: Result<List<GeocodingCandidate>> = Result.success(listOf(candidate))
    private val requests = mutableListOf<RouteRequest>()
    /**
     * StartRide writes the chosen markers and route here.
     */
    private val draft = RideDraftStore()

    /**
     * Lazy, so construction happens after setMain in setUp; the trailing idle runs whatever
     * construction queued.
     */
    private val vm by lazy {
        MapViewModel(
            object : PoiRepository { override suspend fun loadPois() = listOf(a, b) },
            draft,
            object : RoutePlanner {
                override suspend fun plan(request: RouteRequest): RouteOutcome {
                    requests += request
                    val pts = request.points.map { it.position }
                    // Every plan succeeds with the sent points echoed back and 1500.0 m, so tests
                    // can check what was sent.
                    return RouteOutcome.Success(
                        PlannedRoute(pts, pts.map { 850 }, pts, pts, emptyList(), 1500.0, 12, mapOf("ciclovia" to 1.5),
                            1200.0, 0.0, "g", "p", "v", emptyList(), 1),
                    )
                }
            },
            object : GeocodingRepository {
                override suspend fun searchAddress(query: String, options: GeocodingSearchOptions) =
                    geocodeResult.also { queries += query }
                override suspend fun reverseGeocode(latitude: Double, longitude: Double, options: GeocodingSearchOptions) =
                    Result.success<GeocodingCandidate?>(null)
            },
        ).also { idle() }
    }

    @Before fun setUp() = Dispatchers.setMain(dispatcher)

    @After fun tearDown() = Dispatchers.resetMain()

    private fun idle() = dispatcher.scheduler.advanceUntilIdle()

    /**
     * Map events come through vm.controller, not onEvent.
     */
    private fun tap(event: MapEvent) { vm.controller.emitEvent(event); idle() }

    @Test
    fun searchSendsOnlyTheLastQueryAfterTheDebounceAndShowsFailures() {
        vm.onEvent(MapUiEvent.SetSearchQuery("Pra"))
        // "Pra" is followed 200 ms later by "Praça"; 349 ms after that nothing has been sent, and
        // idle then sends only "Praça".
        dispatcher.scheduler.advanceTimeBy(200)
        vm.onEvent(MapUiEvent.SetSearchQuery("Praça"))
        dispatcher.scheduler.advanceTimeBy(349)
        dispatcher.scheduler.runCurrent()
        assertTrue(queries.isEmpty())
        idle()
        assertEquals(listOf("Praça"), queries)
        assertEquals(listOf(candidate), vm.state.value.addressResults)
        // The same text while its results are shown is not sent again; a short query clears them.
        vm.onEvent(MapUiEvent.SetSearchQuery("Praça ")); idle()
        // "Praça " is treated as the same text while its results are shown, so no second query
        // goes out.
        assertEquals(1, queries.size)
        // Two characters are too few and close the dropdown.
        vm.onEvent(MapUiEvent.SetSearchQuery("Pr")); idle()
        assertFalse(vm.state.value.hasSearchDropdown)
        geocodeResult = Result.success(emptyList())
        // An empty result sets searchNoMatch.
        vm.onEvent(MapUiEvent.SetSearchQuery("Xyz")); idle()
        assertTrue(vm.state.value.searchNoMatch)
        geocodeResult = Result.failure(GeocodingException.Network(RuntimeException("offline")))
        vm.onEvent(MapUiEvent.SetSearchQuery("Praça")); idle()
        // A network failure maps to this message and ends searching.
        assertEquals("Sem conexão para buscar endereços. Verifique a internet.", vm.state.value.searchError)
        assertFalse(vm.state.value.isSearching)
    }

    @Test
    fun pendingPinMovesOnMapTapBlocksMarkerTapsAndBecomesASelectedPointOnConfirm() {
        // Picking an address opens a pending pin at the candidate's coordinates.
        vm.onEvent(MapUiEvent.SelectAddress(candidate)); idle()
        assertEquals(candidate.latitude, vm.state.value.pendingPin!!.latitude, 0.0)
        // While a pin is pending, marker taps select nothing.
        tap(MapEvent.MarkerClicked("a"))
        assertTrue(vm.state.value.selected.isEmpty())
        // A map tap moves the pin and marks it as edited.
        tap(MapEvent.MapClicked(GeoPoint(-19.925, -43.935)))
        val pin = vm.state.value.pendingPin!!
        assertTrue(pin.editedByUser)
        assertEquals(GeoPoint(-19.925, -43.935), pin.position)
        vm.onEvent(MapUiEvent.ConfirmPendingPin); idle()
        assertNull(vm.state.value.pendingPin)
        val point = vm.state.value.selected.single()
        // Confirm keeps the candidate's label but uses the moved position.
        assertEquals(candidate.label, point.title)
        assertEquals(GeoPoint(-19.925, -43.935), point.position)
        // Cancelling a second pin adds nothing.
        vm.onEvent(MapUiEvent.SelectAddress(candidate)); idle()
        // Cancel drops the second pin, so the count stays at 1.
        vm.onEvent(MapUiEvent.CancelPendingPin); idle()
        assertEquals(1, vm.state.value.selectedCount)
    }

    @Test
    fun overlappingTapsOpenThePickerAndTwoPointsPlanARouteThatStartsTheRide() {
        // With no route yet, StartRide stores nothing.
        vm.onEvent(MapUiEvent.StartRide); idle()
        assertNull(draft.plannedRoute)
        // Overlapping markers open a picker; the unknown id is dropped.
        tap(MapEvent.MarkersClicked(listOf("a", "b", "unknown")))
        assertEquals(listOf("a", "b"), vm.state.value.pickableMarkers.map { it.id })
        vm.onEvent(MapUiEvent.PickMarker("a")); idle()
        assertTrue(vm.state.value.pickableMarkers.isEmpty())
        assertTrue(vm.state.value.needsMorePoints)
        // One point is too few, so no plan is requested.
        assertTrue(requests.isEmpty())
        tap(MapEvent.MarkerClicked("b"))
        // The second point starts a plan in selection order, a then b.
        assertEquals(listOf(a.position, b.position), requests.last().points.map { it.position })
        assertEquals(1500.0, vm.state.value.routeInfo!!.distanceMeters, 0.0)
        assertTrue(vm.state.value.canStartRide)
        // A toggle re-plans with the new profile; a bias edit waits for its commit.
        vm.onEvent(MapUiEvent.ToggleContraflow); idle()
        assertTrue(requests.last().profile.allowContraflow)
        // A bias edit alone sends nothing, so the count stays at 2.
        vm.onEvent(MapUiEvent.SetSafetyBias(2.5f)); idle()
        assertEquals(2, requests.size)
        // Start Ride before the new plan returns does not take the old one.
        vm.onEvent(MapUiEvent.CommitRoutePrefs); vm.onEvent(MapUiEvent.StartRide); idle()
        // Commit queued a plan with 2.5, and StartRide sent before it ran left the draft empty
        // rather than using the earlier route.
        assertNull(draft.plannedRoute)
        assertEquals(2.5, requests.last().profile.safetyBias, 0.0)
        // With the new plan in, StartRide copies the markers and route into the draft.
        vm.onEvent(MapUiEvent.StartRide); idle()
        assertEquals(listOf("a", "b"), draft.selectedMarkers.map { it.id })
        assertNotNull(draft.plannedRoute)
        // A second tap deselects; one point is not enough for a route.
        tap(MapEvent.MarkerClicked("a"))
        // Tapping a selected marker removes it, which clears the route info and start permission.
        assertNull(vm.state.value.routeInfo)
        assertFalse(vm.state.value.canStartRide)
    }

    @Test
    fun myLocationIsAnOriginAndItsFailureIsShown() {
        // A denied permission shows an error.
        vm.onEvent(MapUiEvent.MyLocationResolved(null, denied = true)); idle()
        assertEquals("Permissão de localização negada.", vm.state.value.error)
        val here = GeoPoint(-19.924, -43.935)
        // A resolved position clears the error and becomes the origin.
        vm.onEvent(MapUiEvent.MyLocationResolved(here, denied = false)); idle()
        assertNull(vm.state.value.error)
        tap(MapEvent.MarkerClicked("b"))
        // One tap on b yields a single plan from here to b.
        assertEquals(listOf(here, b.position), requests.single().points.map { it.position })
    }
}
