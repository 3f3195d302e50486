/*
 * Builds the home screen from HomeViewModel's state and passes its taps to the Navigator.
 * HomeRoute requests the device location once and forwards the result to the view model as
 * LocationResolved. HomeScreen only renders the state it receives, and HeroCard frames an image
 * card with text drawn over it. A route card opens that route by its id. Every event row leads to
 * the same event-detail destination, whichever event was tapped.
 */
package com.norvonor.feature.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.norvonor.core.common.navigation.CicloDestination
import com.norvonor.core.common.navigation.Navigator
import com.norvonor.core.common.util.Formatters
import com.norvonor.core.designsystem.component.CicloStatusBar
import com.norvonor.core.designsystem.component.RouteMetric
import com.norvonor.core.designsystem.component.RouteStatsRow
import com.norvonor.core.designsystem.resources.Res
import com.norvonor.core.designsystem.resources.avatar
import com.norvonor.core.designsystem.resources.event_1
import com.norvonor.core.designsystem.resources.event_2
import com.norvonor.core.designsystem.resources.event_3
import com.norvonor.core.designsystem.resources.home_hero_1
import com.norvonor.core.designsystem.resources.home_hero_2
import com.norvonor.core.designsystem.resources.trecho_pampulha
import com.norvonor.core.designsystem.theme.CicloTheme
import com.norvonor.core.location.rememberMyLocationRequester
import com.norvonor.core.map.SavedRoute
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel

/** Home: greeting, progress, stats, saved routes near the user and events. */
@Composable
fun HomeRoute(
    navigator: Navigator,
    viewModel: HomeViewModel = koinViewModel(),
) {
    // collectAsState recomposes the screen each time the view model emits a new HomeState.
    val state by viewModel.state.collectAsState()
    val myLocation = rememberMyLocationRequester()
    // Asked once on entry; until it resolves the routes stay sorted by recency.
    LaunchedEffect(Unit) { myLocation.request { viewModel.onEvent(HomeEvent.LocationResolved(it)) } }

    // Taps become navigation here, so HomeScreen never touches the Navigator. The tapped event
    // item is ignored, and EventDetail is opened with no event attached.
    HomeScreen(
        state = state,
        onRoute = { navigator.openRoute(it.id) },
        onEvent = { navigator.navigate(CicloDestination.EventDetail) },
    )
}

/**
 * Event thumbnails are taken from this list in turn by row index. With three images, the fourth
 * event (index 3) reuses the first image, since 3 % 3 = 0.
 */
private val eventImages = listOf(Res.drawable.event_1, Res.drawable.event_2, Res.drawable.event_3)

@Composable
private fun HomeScreen(
    state: HomeState,
    onRoute: (SavedRoute) -> Unit,
    onEvent: (EventItem) -> Unit,
) {
    val c = CicloTheme.colors
    // The whole page scrolls as one column. The routes row inside it scrolls horizontally on its
    // own.
    Column(Modifier.fillMaxSize().background(c.background).verticalScroll(rememberScrollState())) {
        CicloStatusBar()
        Column(Modifier.fillMaxWidth().padding(horizontal = CicloTheme.spacing.screenHorizontal)) {
            Spacer(Modifier.height(12.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The avatar is a bundled drawable, cropped into a 44dp circle, and is the same
                // for every user.
                Image(
                    painterResource(Res.drawable.avatar),
                    contentDescription = null,
                    modifier = Modifier.size(44.dp).clip(CircleShape),
                    contentScale = ContentScale.Crop,
                )
                Spacer(Modifier.width(12.dp))
                Column {
                    // greeting and hook arrive as finished strings from the state. No formatting
                    // happens here.
                    Text(state.greeting, color = c.textPrimary, style = CicloTheme.typography.titleLarge)
                    Text(state.hook, color = c.textSecondary, style = CicloTheme.typography.body)
                }
            }

            Spacer(Modifier.height(20.dp))
            HeroCard(Res.drawable.home_hero_1) {
                // distanceIncrease is shown exactly as the state provides it, followed by a fixed
                // Portuguese sentence.
                Text(state.distanceIncrease, color = Color.White, style = CicloTheme.typography.stat)
                Text("a mais de distância que ontem", color = Color.White, style = CicloTheme.typography.body)
                Text(state.yesterday, color = Color.White, style = CicloTheme.typography.caption)
            }
            Spacer(Modifier.height(16.dp))
            // Each stat becomes a metric whose value text joins value and unit with a space. For
            // example, value 12 and unit "km" give "12 km".
            RouteStatsRow(state.stats.map { RouteMetric("${it.value} ${it.unit}", it.label) })

            Spacer(Modifier.height(24.dp))
            // The heading switches to the "near you" text as soon as state.location is set, even
            // if no routes are listed.
            Text(
                if (state.location != null) "Rotas perto de você" else "Rotas recentes",
                color = c.textPrimary,
                style = CicloTheme.typography.titleMedium,
            )
            Spacer(Modifier.height(12.dp))
            // Loading is checked before emptiness, so an empty list shown while loading displays
            // the spinner rather than the "no saved routes" text.
            when {
                state.routesLoading -> Box(Modifier.fillMaxWidth().height(120.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = c.primary)
                }
                state.routes.isEmpty() -> Text("Nenhuma rota salva.", color = c.textSecondary, style = CicloTheme.typography.body)
                else -> Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    state.routes.forEach { route ->
                        Column(Modifier.width(180.dp).clickable { onRoute(route) }) {
                            // Every route card uses the same bundled picture. Only the title and
                            // the figures below it differ between routes.
                            Image(
                                painterResource(Res.drawable.trecho_pampulha),
                                contentDescription = null,
                                modifier = Modifier.fillMaxWidth().height(100.dp).clip(RoundedCornerShape(CicloTheme.radii.card)),
                                contentScale = ContentScale.Crop,
                            )
                            Spacer(Modifier.height(6.dp))
                            // The title is limited to one line, so a long title does not make its
                            // card taller than the others.
                            Text(route.title, color = c.textPrimary, style = CicloTheme.typography.titleMedium, maxLines = 1)
                            Text(
                                "${Formatters.distanceKm(route.distanceMeters)} • ${Formatters.duration(route.durationSeconds)}",
                                color = c.textSecondary,
                                style = CicloTheme.typography.caption,
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.height(24.dp))
            Text("Eventos", color = c.textPrimary, style = CicloTheme.typography.titleMedium)
            Spacer(Modifier.height(12.dp))
            HeroCard(Res.drawable.home_hero_2) {
                Text("Pedale com a comunidade", color = Color.White, style = CicloTheme.typography.titleMedium)
            }
            // The index drives the thumbnail cycling. The spacer comes before each row, so the
            // first event sits 12dp below the community card.
            state.events.forEachIndexed { i, event ->
                Spacer(Modifier.height(12.dp))
                Row(Modifier.fillMaxWidth().clickable { onEvent(event) }, verticalAlignment = Alignment.CenterVertically) {
                    Image(
                        painterResource(eventImages[i % eventImages.size]),
                        contentDescription = null,
                        modifier = Modifier.size(64.dp).clip(RoundedCornerShape(CicloTheme.radii.sm)),
                        contentScale = ContentScale.Crop,
                    )
                    Spacer(Modifier.width(12.dp))
                    Column {
                        Text(event.title, color = c.textPrimary, style = CicloTheme.typography.titleMedium)
                        Text(event.subtitle, color = c.textSecondary, style = CicloTheme.typography.caption)
                    }
                }
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}

/** An image card with [content] over its lower left corner. */
@Composable
private fun HeroCard(image: DrawableResource, content: @Composable () -> Unit) {
    // The clip is on the Box, so the image inside is cut to the rounded corners too. The card
    // height is fixed at 150dp, and the image is cropped to fill it.
    Box(Modifier.fillMaxWidth().height(150.dp).clip(RoundedCornerShape(CicloTheme.radii.hero))) {
        Image(painterResource(image), contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        // Content is anchored to the bottom-start corner with 16dp padding and drawn after the
        // image, so the text appears over the picture.
        Column(Modifier.align(Alignment.BottomStart).padding(16.dp)) { content() }
    }
}
