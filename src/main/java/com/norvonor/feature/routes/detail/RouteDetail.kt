/*
 * Shows the detail screen for one saved route. It collects the view model's state, asks the view
 * model to load the route whenever `routeId` changes, and then picks one of three views: a
 * spinner, a not-found message, or a summary card with an embedded map. The map pairs the view
 * model's `controller` with a `MapRenderer` obtained from Koin.
 */
package com.norvonor.feature.routes.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.norvonor.core.common.navigation.Navigator
import com.norvonor.core.common.util.Formatters
import com.norvonor.core.designsystem.component.CicloTopBar
import com.norvonor.core.designsystem.component.RouteMetric
import com.norvonor.core.designsystem.component.RouteSummaryCard
import com.norvonor.core.designsystem.theme.CicloTheme
import com.norvonor.core.map.render.CicloMapView
import com.norvonor.core.map.render.MapRenderer

import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/** Detalhe de um trecho salvo: resumo + mapa. */
@Composable
fun RouteDetailRoute(
    routeId: String,
    navigator: Navigator,
    viewModel: RouteDetailViewModel = koinViewModel(),
) {
    // Each new state emission recomposes the screen and re-runs the `when` below.
    val state by viewModel.state.collectAsState()

    // Renderer resolvido pelo escopo atual do Koin.
    val renderer = koinInject<MapRenderer>()

    // Keyed on `routeId`, so `load` runs on the first composition and again only when the id
    // changes. Recompositions caused by state updates do not relaunch it.
    LaunchedEffect(routeId) { viewModel.load(routeId) }

    Column(Modifier.fillMaxSize().background(CicloTheme.colors.background)) {
        CicloTopBar("Detalhe do trecho", onNavigateBack = navigator::back)
        // Branch order matters. `isLoading` wins even if a route is already present, and "not
        // found" appears only once loading has finished with a null route.
        when {
            state.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = CicloTheme.colors.primary)
            }
            state.route == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    "Trecho não encontrado.",
                    style = CicloTheme.typography.body,
                    color = CicloTheme.colors.textSecondary,
                )
            }
            else -> {
                // The `!!` does not throw here because the previous branch already handled a null
                // `route`.
                val route = state.route!!
                Column(Modifier.fillMaxSize().padding(horizontal = 20.dp, vertical = 20.dp)) {
                    // Distance and duration go through `Formatters`, while `ageLabel` is shown as
                    // is. The map is passed as a slot inside the card.
                    RouteSummaryCard(
                        title = route.title,
                        metrics = listOf(
                            RouteMetric(Formatters.distanceKm(route.distanceMeters), "Distância"),
                            RouteMetric(Formatters.duration(route.durationSeconds), "Tempo"),
                            RouteMetric(route.ageLabel, "Quando"),
                        ),
                        mapContent = {
                            CicloMapView(
                                controller = viewModel.controller,
                                renderer = renderer,
                            )
                        },
                    )
                }
            }
        }
    }
}
