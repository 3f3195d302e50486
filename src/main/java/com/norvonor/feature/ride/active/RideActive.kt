/*
 * Renders the active-ride screen over a full-size map, reading the view model's state for the
 * stats and sending the finish button to it as an event. Navigation flows one way: the view model
 * emits effects, and one collector started with the composition turns them into navigator calls.
 * The map view gets the view model's controller and a renderer injected from Koin.
 */
package com.norvonor.feature.ride.active

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norvonor.core.common.navigation.CicloDestination
import com.norvonor.core.common.navigation.Navigator
import com.norvonor.core.common.util.Formatters
import com.norvonor.core.designsystem.component.CicloBottomSheet
import com.norvonor.core.designsystem.component.CicloButton
import com.norvonor.core.designsystem.component.CicloTopBar
import com.norvonor.core.designsystem.component.RouteMetric
import com.norvonor.core.designsystem.component.RouteStatsRow
import com.norvonor.core.designsystem.theme.CicloTheme
import com.norvonor.core.map.render.CicloMapView
import com.norvonor.core.map.render.MapRenderer
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/** Ride in progress: map, top bar and a bottom sheet with elapsed time, distance and point count. */
@Composable
fun RideActiveRoute(
    navigator: Navigator,
    viewModel: RideActiveViewModel = koinViewModel(),
) {
    // Each new state value recomposes the stats row below, and nothing here writes state back.
    val state by viewModel.state.collectAsState()
    val renderer = koinInject<MapRenderer>()

    // Keyed on Unit, the collector starts once when the screen enters composition and is cancelled
    // when it leaves, so recompositions neither restart it nor navigate twice.
    LaunchedEffect(Unit) {
        viewModel.effects.collect { effect ->
            when (effect) {
                RideActiveEffect.NavigateToSummary -> navigator.navigate(CicloDestination.RideSummary)
            }
        }
    }

    Box(Modifier.fillMaxSize()) {
        CicloMapView(controller = viewModel.controller, modifier = Modifier.fillMaxSize(), renderer = renderer)

        CicloTopBar(
            title = "Trecho em andamento",
            dark = true,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .statusBarsPadding()
                .padding(horizontal = 16.dp, vertical = 12.dp),
        )

        Box(Modifier.align(Alignment.BottomCenter)) {
            // The sheet is forced into the dark theme whatever the system setting, matching the
            // top bar's dark flag over the map.
            CicloTheme(darkTheme = true) {
                CicloBottomSheet {
                    RouteStatsRow(
                        listOf(
                            RouteMetric(Formatters.duration(state.elapsedSeconds), "Tempo"),
                            RouteMetric(Formatters.distanceKm(state.distanceMeters), "Distância"),
                            RouteMetric(state.points.toString(), "Pontos"),
                        ),
                    )
                    Spacer(Modifier.height(20.dp))
                    // Tapping only sends Finish, and the screen changes only once the view model
                    // emits NavigateToSummary to the collector above.
                    CicloButton("Finalizar trecho", { viewModel.onEvent(RideActiveEvent.Finish) })
                }
            }
        }
    }
}
