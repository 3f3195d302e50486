/*
 * Draws the map tab: the map view with search, filter, status and route-planning panels layered
 * over it, all driven by MapViewModel's state. MapRoute collects one-shot effects through
 * MapRouteEffectCollector and injects the MapRenderer used by CicloMapView. It also turns the
 * location request's result into a MyLocationResolved event. MapScreen and its helpers only read
 * MapState and emit MapUiEvent values. Their one piece of local UI state is whether the filter
 * panel is open. The bottom sheet shows either the pending-pin confirmation or the route summary,
 * never both.
 */
package com.norvonor.feature.map.screen

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.norvonor.core.common.navigation.Navigator
import com.norvonor.core.common.util.Formatters
import com.norvonor.core.designsystem.component.CicloBottomSheet
import com.norvonor.core.designsystem.component.CicloButton
import com.norvonor.core.designsystem.component.CicloIcons
import com.norvonor.core.designsystem.component.CicloOutlineButton
import com.norvonor.core.designsystem.component.CicloTextField
import com.norvonor.core.designsystem.component.LineIcon
import com.norvonor.core.designsystem.component.MapFloatingActionButton
import com.norvonor.core.designsystem.component.PoiCategoryRow
import com.norvonor.core.designsystem.component.RouteMetric
import com.norvonor.core.designsystem.component.RouteStatsRow
import com.norvonor.core.designsystem.theme.CicloTheme
import com.norvonor.core.location.MyLocationResult
import com.norvonor.core.location.rememberMyLocationRequester
import com.norvonor.core.map.render.CicloMapView
import com.norvonor.core.map.render.MapRenderer
import com.norvonor.core.map.routing.RouteUnavailableReason
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel
import kotlin.math.roundToInt

/** Map ("Iniciar"): POIs, filters, address search, selected points, route planning and ride start. */
@Composable
fun MapRoute(
    navigator: Navigator,
    viewModel: MapViewModel = koinViewModel(),
) {
    val state by viewModel.state.collectAsState()
    val renderer = koinInject<MapRenderer>()
    val myLocation = rememberMyLocationRequester()
    // Keyed on Unit, so effect collection starts once when the route enters composition and is not
    // restarted by recomposition.
    LaunchedEffect(Unit) { viewModel.effects.collect(MapRouteEffectCollector(navigator)) }

    Box(Modifier.fillMaxSize()) {
        // Drawn first, so every panel below sits on top of the map.
        CicloMapView(viewModel.controller, Modifier.fillMaxSize(), renderer)
        // The trailing lambda is MapScreen's onMyLocation. The location request lives here, so
        // MapScreen only reports the button press.
        MapScreen(state, viewModel::onEvent) {
            myLocation.request { result ->
                viewModel.onEvent(
                    MapUiEvent.MyLocationResolved(
                        (result as? MyLocationResult.Available)?.point,
                        denied = result == MyLocationResult.PermissionDenied,
                    ),
                )
            }
        }
    }
}

@Composable
private fun MapScreen(state: MapState, onEvent: (MapUiEvent) -> Unit, onMyLocation: () -> Unit) {
    val c = CicloTheme.colors
    // The filter panel's open state is remembered locally rather than kept in MapState, so the
    // view model never sees it and it resets when the screen leaves composition.
    var showFilters by remember { mutableStateOf(false) }
    Box(Modifier.fillMaxSize()) {
        Column(
            Modifier.fillMaxWidth().statusBarsPadding().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The weight gives the search field whatever width the one or two icon buttons
                // leave.
                Box(Modifier.weight(1f)) {
                    CicloTextField(
                        value = state.searchQuery,
                        onValueChange = { onEvent(MapUiEvent.SetSearchQuery(it)) },
                        placeholder = "Buscar endereço",
                    )
                }
                // The clear button exists only while there is query text. Pressing it sends
                // ClearSearch rather than an empty SetSearchQuery.
                if (state.searchQuery.isNotEmpty()) {
                    IconButton({ onEvent(MapUiEvent.ClearSearch) }, Modifier.semantics { contentDescription = "Limpar busca" }) {
                        LineIcon("M6 6l12 12M18 6 6 18", c.textPrimary, Modifier.size(20.dp), 2f)
                    }
                }
                IconButton({ showFilters = !showFilters }, Modifier.semantics { contentDescription = "Filtros" }) { FilterIcon() }
            }
            if (state.hasSearchDropdown) Panel {
                // Cases are checked in order. A running search hides any error or old results, an
                // error hides the no-match notice, and candidates are listed only when none of
                // these apply.
                when {
                    state.isSearching -> Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(Modifier.size(18.dp), color = c.primary, strokeWidth = 2.dp)
                        Spacer(Modifier.width(10.dp))
                        Text("Buscando…", color = c.textSecondary, style = CicloTheme.typography.body)
                    }
                    state.searchError != null -> Text(state.searchError, color = c.error, style = CicloTheme.typography.body)
                    state.searchNoMatch -> Text("Nenhum endereço encontrado.", color = c.textSecondary, style = CicloTheme.typography.body)
                    else -> state.addressResults.forEach { candidate ->
                        Column(Modifier.fillMaxWidth().clickable { onEvent(MapUiEvent.SelectAddress(candidate)) }.padding(vertical = 8.dp)) {
                            // secondaryLabel is optional. Without it, a candidate takes a single
                            // line.
                            Text(candidate.primaryLabel, color = c.textPrimary, style = CicloTheme.typography.body)
                            candidate.secondaryLabel?.let { Text(it, color = c.textSecondary, style = CicloTheme.typography.caption) }
                        }
                    }
                }
            }
            // Lists every category with its current selection. A tap sends ToggleCategory, and the
            // new state comes back through MapState.
            if (showFilters) Panel {
                state.filters.forEach { f ->
                    PoiCategoryRow(f.category.label, f.category.colorArgb, f.selected, { onEvent(MapUiEvent.ToggleCategory(f.category)) })
                }
            }
            // The loading notice and the error are independent checks, so both can show at once.
            if (state.isLoading) Text("Carregando pontos…", color = c.textSecondary, style = CicloTheme.typography.caption)
            state.error?.let { Text(it, color = c.error, style = CicloTheme.typography.caption) }
        }

        // The location button rides on top of the sheet, so it stays visible whatever the sheet's height.
        Column(Modifier.align(Alignment.BottomCenter), horizontalAlignment = Alignment.End) {
            // The button only calls onMyLocation. The permission and location request happen in
            // MapRoute.
            MapFloatingActionButton(onMyLocation, Modifier.padding(16.dp).semantics { contentDescription = "Minha localização" }) {
                LineIcon(CicloIcons.GPS, c.primaryContent, Modifier.size(24.dp), 2f)
            }
            CicloBottomSheet {
                // The sheet content is capped at 420dp and scrolls inside that height, so many
                // selected points or open preferences do not make the sheet grow further.
                Column(Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState())) {
                    val pin = state.pendingPin
                    // A pending pin takes precedence. While one awaits confirmation, the route
                    // panel and its Start button are not shown.
                    if (pin != null) PendingPinPanel(pin, onEvent) else RoutePanel(state, onEvent)
                }
            }
        }

        // Several overlapping markers under one tap: the user picks which one to (de)select.
        if (state.pickableMarkers.isNotEmpty()) {
            // confirmButton is left empty. Choosing happens by tapping a title, which sends
            // PickMarker with that marker's id, and closing is handled by the view model.
            AlertDialog(
                onDismissRequest = { onEvent(MapUiEvent.DismissMarkerPicker) },
                confirmButton = {},
                dismissButton = { TextButton({ onEvent(MapUiEvent.DismissMarkerPicker) }) { Text("Cancelar") } },
                title = { Text("Qual ponto?") },
                text = {
                    Column {
                        state.pickableMarkers.forEach { m ->
                            Text(m.title, Modifier.fillMaxWidth().clickable { onEvent(MapUiEvent.PickMarker(m.id)) }.padding(vertical = 10.dp))
                        }
                    }
                },
            )
        }
    }
}

@Composable
private fun PendingPinPanel(pin: PendingPin, onEvent: (MapUiEvent) -> Unit) {
    val c = CicloTheme.colors
    Text(pin.label, color = c.textPrimary, style = CicloTheme.typography.titleMedium)
    // The hint depends on editedByUser: it confirms an adjustment once the user has moved the pin,
    // and otherwise invites a tap on the map.
    Text(
        if (pin.editedByUser) "Posição ajustada no mapa." else "Toque no mapa para ajustar a posição.",
        color = c.textSecondary,
        style = CicloTheme.typography.caption,
    )
    Spacer(Modifier.height(16.dp))
    Row {
        Box(Modifier.weight(1f)) { CicloOutlineButton("Cancelar", { onEvent(MapUiEvent.CancelPendingPin) }) }
        Spacer(Modifier.width(12.dp))
        Box(Modifier.weight(1f)) { CicloButton("Confirmar", { onEvent(MapUiEvent.ConfirmPendingPin) }) }
    }
}

@Composable
private fun RoutePanel(state: MapState, onEvent: (MapUiEvent) -> Unit) {
    val c = CicloTheme.colors
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The header count comes from state.selectedCount and is not the length of the list drawn
        // below.
        Text("Pontos selecionados (${state.selectedCount})", Modifier.weight(1f), color = c.textPrimary, style = CicloTheme.typography.titleMedium)
        if (state.hasSelection) TextButton({ onEvent(MapUiEvent.ClearSelection) }) { Text("Limpar seleção") }
    }
    // The origin line appears only when the option is on and a location is known. With no fix yet,
    // it is omitted even if the option is set.
    if (state.useMyLocationAsOrigin && state.userLocation != null) {
        Text("• Minha localização (origem)", color = c.textBody, style = CicloTheme.typography.body)
    }
    state.selected.forEach { Text("• ${it.title}", color = c.textBody, style = CicloTheme.typography.body) }
    Spacer(Modifier.height(8.dp))
    val info = state.routeInfo
    // Order matters. Too few points hides any error or stale route. A recalculation in progress
    // hides an old error. Route info is shown only when none of the earlier cases apply.
    when {
        state.needsMorePoints -> Text("Toque em dois pontos no mapa para traçar a rota.", color = c.textSecondary, style = CicloTheme.typography.caption)
        state.isRecalculating -> Text("Calculando rota…", color = c.textSecondary, style = CicloTheme.typography.caption)
        state.routeError != null -> Text(unavailableText(state.routeError), color = c.error, style = CicloTheme.typography.caption)
        info != null -> {
            RouteStatsRow(
                listOf(
                    RouteMetric(Formatters.distanceKm(info.distanceMeters), "Distância"),
                    RouteMetric("${info.elevationGainMeters} m", "Subida"),
                    RouteMetric("${(info.safeShare * 100).roundToInt()}%", "Segura"),
                ),
            )
            Spacer(Modifier.height(8.dp))
            // classKm holds kilometres, while Formatters.distanceKm takes metres, so each value is
            // multiplied back. For example, 1.5 km is passed as 1500.
            info.classKm.forEach { (cls, km) ->
                Text("$cls: ${Formatters.distanceKm(km * 1000)}", color = c.textSecondary, style = CicloTheme.typography.caption)
            }
            // The contraflow line appears only for a positive length, rounded to whole metres. For
            // example, 12.6 shows as "13 m".
            if (info.reverseMeters > 0) {
                Text("${info.reverseMeters.roundToInt()} m na contramão", color = c.textSecondary, style = CicloTheme.typography.caption)
            }
            ElevationProfile(info.elevations)
        }
    }
    TextButton({ onEvent(MapUiEvent.ToggleRouteConfig) }) {
        Text(if (state.showRouteConfig) "Ocultar preferências" else "Preferências de rota")
    }
    if (state.showRouteConfig) {
        // Sliders only move the value; the route is re-planned once, when the finger is lifted.
        Text("Prioridade à segurança: ${"%.1f".format(state.safetyBias)}", color = c.textBody, style = CicloTheme.typography.caption)
        // One colour set is built once and shared by both sliders.
        val sliderColors = SliderDefaults.colors(inactiveTrackColor = c.border)
        // Both sliders cover 0 to 3 and send the same CommitRoutePrefs on release, whichever bias
        // changed.
        Slider(state.safetyBias, { onEvent(MapUiEvent.SetSafetyBias(it)) }, valueRange = 0f..3f, onValueChangeFinished = { onEvent(MapUiEvent.CommitRoutePrefs) }, colors = sliderColors)
        Text("Evitar subidas: ${"%.1f".format(state.hillBias)}", color = c.textBody, style = CicloTheme.typography.caption)
        Slider(state.hillBias, { onEvent(MapUiEvent.SetHillBias(it)) }, valueRange = 0f..3f, onValueChangeFinished = { onEvent(MapUiEvent.CommitRoutePrefs) }, colors = sliderColors)
        // The toggle events carry no value, so the view model flips its own flag. The shown state
        // follows only once the new state arrives.
        PrefSwitch("Permitir contramão", state.allowContraflow) { onEvent(MapUiEvent.ToggleContraflow) }
        PrefSwitch("Permitir trechos empurrando a bike", state.allowDismount) { onEvent(MapUiEvent.ToggleDismount) }
    }
    if (state.canStartRide) {
        Spacer(Modifier.height(8.dp))
        CicloButton("Iniciar trecho", { onEvent(MapUiEvent.StartRide) })
    }
}

@Composable
private fun PrefSwitch(label: String, checked: Boolean, onToggle: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), color = CicloTheme.colors.textBody, style = CicloTheme.typography.body)
        // The new checked value that Switch passes is ignored. Only the toggle request goes out.
        Switch(checked, { onToggle() })
    }
}

/** Altitude along the route as a line, scaled between its lowest and highest sample. */
@Composable
private fun ElevationProfile(elevations: List<Int>) {
    // With fewer than two samples nothing is drawn, since the x spacing divides by size − 1.
    if (elevations.size < 2) return
    val line = CicloTheme.colors.routeLine
    Canvas(Modifier.fillMaxWidth().height(56.dp).padding(vertical = 8.dp)) {
        val min = elevations.min()
        // The span is at least 1, so a flat profile (all samples equal) avoids dividing by zero
        // and is drawn as a line along the bottom.
        val span = (elevations.max() - min).coerceAtLeast(1)
        val path = Path()
        elevations.forEachIndexed { i, e ->
            val p = Offset(size.width * i / (elevations.size - 1), size.height * (1f - (e - min).toFloat() / span))
            // The first sample starts the path. Each later one adds a straight segment from the
            // previous point.
            if (i == 0) path.moveTo(p.x, p.y) else path.lineTo(p.x, p.y)
        }
        // The path is only stroked, 2dp wide, in the theme's route-line colour, with no fill under
        // it.
        drawPath(path, line, style = Stroke(width = 2.dp.toPx()))
    }
}

@Composable
private fun Panel(content: @Composable ColumnScope.() -> Unit) {
    // Shared surface for the search dropdown and the filter list, so both share one shape, colour
    // and shadow.
    Surface(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(CicloTheme.radii.card),
        color = CicloTheme.colors.surface,
        shadowElevation = 6.dp,
    ) { Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), content = content) }
}

/**
 * The when has no else branch, so a reason added to RouteUnavailableReason stops compilation until
 * it gets a message here.
 */
private fun unavailableText(reason: RouteUnavailableReason): String = when (reason) {
    is RouteUnavailableReason.NoTraversableCandidate -> "Nenhuma via para bicicleta perto de um dos pontos."
    is RouteUnavailableReason.OutsideCoverage -> "Há pontos fora da área coberta pelas rotas."
    RouteUnavailableReason.DataUnavailable -> "Dados de rotas indisponíveis no momento."
    is RouteUnavailableReason.UnsupportedRestriction -> "A rota esbarra numa restrição não suportada."
    RouteUnavailableReason.CalculationFailed -> "Não foi possível calcular a rota."
    RouteUnavailableReason.Disconnected -> "Sem conexão para calcular a rota."
}
