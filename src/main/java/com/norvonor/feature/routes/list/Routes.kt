/*
 * Shows the saved-routes list screen, with chips for sort order and distance range above a loading
 * spinner, an empty message or the route cards. RoutesRoute connects the screen to
 * RoutesViewModel: it sends Initialize and the resolved location as events, and turns
 * NavigateToDetail effects into navigator calls. RoutesScreen and its helpers only read
 * RoutesState and report user actions as RoutesEvent values through onEvent. They never change
 * state themselves, so every change to sort, filter or selection goes through the ViewModel and
 * returns as a new state.
 */
package com.norvonor.feature.routes.list

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Surface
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
import com.norvonor.core.designsystem.theme.CicloTheme
import com.norvonor.core.location.rememberMyLocationRequester
import com.norvonor.core.map.RouteDistanceFilter
import com.norvonor.core.map.RouteSort
import com.norvonor.core.map.SavedRoute
import com.norvonor.core.map.model.GeoMath
import com.norvonor.core.map.model.GeoPoint
import org.koin.compose.viewmodel.koinViewModel

@Composable
internal fun RoutesRoute(
    navigator: Navigator,
    localUserId: String,
    viewModel: RoutesViewModel = koinViewModel(),
) {
    // Each new state emitted by the ViewModel recomposes the screen with the latest value.
    val state by viewModel.state.collectAsState()
    val myLocation = rememberMyLocationRequester()
    // Keyed on localUserId, so a new user id cancels the running block, including its effect
    // collection, and sends Initialize and the location request again. The collect call suspends
    // until the flow ends or the block is cancelled, so any step placed after it would not run
    // while effects are being collected.
    LaunchedEffect(localUserId) {
        viewModel.onEvent(RoutesEvent.Initialize(localUserId))
        // The requester's callback forwards whatever value it resolves as LocationResolved, and
        // the ViewModel then decides how that changes state.
        myLocation.request { viewModel.onEvent(RoutesEvent.LocationResolved(it)) }
        // Only NavigateToDetail causes navigation, and effects are handled only while this
        // composable is in composition.
        viewModel.effects.collect { effect ->
            if (effect is RoutesEffect.NavigateToDetail) navigator.openRoute(effect.routeId)
        }
    }

    // The screen receives onEvent instead of the ViewModel or navigator, so opening a route has to
    // go through the ViewModel's effect stream.
    RoutesScreen(
        state,
        viewModel::onEvent,
    )
}

@Composable
private fun RoutesScreen(
    state: RoutesState,
    onEvent: (RoutesEvent) -> Unit,
) {
    val colors = CicloTheme.colors
    Column(Modifier.fillMaxSize().background(colors.background)) {
        CicloTopBar("Rotas")
        RouteFilters(state, onEvent)
        // Branch order matters: isLoading is checked before isEmpty, so a state with both flags
        // set shows the spinner, not the empty message.
        when {
            state.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = colors.primary)
            }
            state.isEmpty -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    "Nenhuma rota encontrada para estes filtros.",
                    color = colors.textSecondary,
                    style = CicloTheme.typography.body,
                )
            }
            else -> LazyColumn(
                Modifier.fillMaxSize().padding(horizontal = 20.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Each card sends Open with its own route id, and the current location is passed
                // down so every card can show its proximity line.
                items(
                    state.routes,
                ) { RouteListItem(
                    it,
                    state.location,
                ) { onEvent(RoutesEvent.Open(it.id)) } }
            }
        }
    }
}

@Composable
private fun RouteFilters(
    state: RoutesState,
    onEvent: (RoutesEvent) -> Unit,
) {
    Column(Modifier.fillMaxWidth()) {
        LazyRow(
            Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The list is rebuilt on each recomposition. Without a location, only three chips are
            // offered and PROXIMITY is left out. The order of add calls sets the left-to-right
            // chip order.
            val sorts =
                buildList {
                    if (state.location != null) add(RouteSort.PROXIMITY to "Próximas")
                    add(RouteSort.RECENT to "Recentes")
                    add(RouteSort.DISTANCE to "Menor distância")
                    add(RouteSort.SAFETY to "Mais seguras")
                }
            items(
                sorts,
            ) {
                // A chip is highlighted when its enum value equals state.sort, and tapping it only
                // sends SetSort without changing selection locally.
                FilterChip(
                    selected = state.sort == it.first,
                    onClick = { onEvent(RoutesEvent.SetSort(it.first)) },
                    label = { Text(it.second, style = CicloTheme.typography.label) },
                )
            }
        }
        LazyRow(
            Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The km ranges are only label text, and each chip sends just its RouteDistanceFilter
            // value.
            items(
                listOf(
                    RouteDistanceFilter.ALL to "Todas",
                    RouteDistanceFilter.SHORT to "Até 5 km",
                    RouteDistanceFilter.MEDIUM to "5–10 km",
                    RouteDistanceFilter.LONG to "+10 km",
                ),
            ) {
                FilterChip(
                    selected = state.distanceFilter == it.first,
                    onClick = { onEvent(RoutesEvent.SetDistanceFilter(it.first)) },
                    label = { Text(it.second, style = CicloTheme.typography.label) },
                )
            }
        }
        // The caption appears only while state.locationDenied is true, below both chip rows.
        if (state.locationDenied) {
            Text(
                "Localização indisponível; mostrando rotas recentes.",
                modifier = Modifier.padding(
                    horizontal = 20.dp,
                    vertical = 4.dp,
                ),
                color = CicloTheme.colors.textSecondary,
                style = CicloTheme.typography.caption,
            )
        }
    }
}

@Composable
private fun RouteListItem(
    route: SavedRoute,
    location: GeoPoint?,
    onClick: () -> Unit,
) {
    // Passing onClick to Surface makes the whole card tappable, with a 1 dp border in the theme's
    // border colour.
    val colors = CicloTheme.colors; Surface(
        onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(CicloTheme.radii.card),
        color = colors.surface,
        contentColor = colors.textPrimary,
        border =
        BorderStroke(
            1.dp,
            colors.border
        )
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(
                route.title,
                color = colors.textPrimary,
                style = CicloTheme.typography.titleMedium
            ); Spacer(Modifier.height(6.dp))
            // The line joins the formatted distance, the formatted duration and route.ageLabel
            // with bullet separators.
            Text(
                "${Formatters.distanceKm(route.distanceMeters)} • ${Formatters.duration(route.durationSeconds)} • ${route.ageLabel}",
                color = colors.textSecondary,
                style = CicloTheme.typography.caption
            )
            // The proximity and safety line appears only when a location is known, so cards
            // without one are shorter.
            if (location != null) {
                // This is recomputed from the user location and all of route.route.points each
                // time the card recomposes.
                val distToUser = GeoMath.distanceToPolylineMeters(location, route.route.points)
                Spacer(Modifier.height(4.dp))
                // The percentage is truncated, not rounded. For example, a safeShare of 0.876
                // gives 87.6, which toInt makes 87%.
                Text(
                    "A ${formatProximity(distToUser)} da sua posição • ${(route.safeShare * 100).toInt()}% segura",
                    color = colors.textSecondary,
                    style = CicloTheme.typography.caption
                )
            }
        }
    }
}

// Whole metres below 1 km, otherwise kilometres truncated to one decimal.
private fun formatProximity(meters: Double): String =
    if (meters < 1_000.0) {
        "${meters.toInt()} m"
    } else {
        // Dividing by 100 and truncating keeps tenths of a kilometre. For example, 12,345 m gives
        // 123.45, then 123, then 12.3 km. Exactly 1,000 m takes this branch and shows 1.0 km,
        // while 999.9 m shows 999 m.
        val km = (meters / 100.0).toInt() / 10.0
        "$km km"
    }
