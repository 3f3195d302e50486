/*
 * Builds the app's root screen: a Scaffold whose bottom bar appears only on top-level routes,
 * around a NavHost that maps each destination route to its screen composable. Every screen
 * receives the same navigator, which wraps the NavController, so screens never touch the
 * controller directly. The current back-stack entry drives both whether the bar shows and which
 * tab is highlighted. A local user id from the identity store is read once and handed to the ride
 * summary and route list screens.
 */
package com.norvonor.app.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.savedstate.read
import com.norvonor.app.share.rememberFileSharer
import com.norvonor.core.common.navigation.CicloDestination
import com.norvonor.core.database.identity.rememberLocalIdentityStore
import com.norvonor.core.designsystem.component.CicloBottomNavigation
import com.norvonor.core.designsystem.component.CicloTab
import com.norvonor.core.designsystem.theme.CicloTheme
import com.norvonor.feature.auth.accesscode.AccessCodeRoute
import com.norvonor.feature.auth.login.LoginRoute
import com.norvonor.feature.auth.newpassword.NewPasswordRoute
import com.norvonor.feature.auth.passwordcreated.PasswordCreatedRoute
import com.norvonor.feature.auth.recover.RecoverPasswordRoute
import com.norvonor.feature.auth.register.RegisterRoute
import com.norvonor.feature.auth.welcome.WelcomeRoute
import com.norvonor.feature.home.HomeRoute
import com.norvonor.feature.home.eventdetail.EventDetailRoute
import com.norvonor.feature.map.screen.MapRoute
import com.norvonor.feature.profile.changepassword.ChangePasswordRoute
import com.norvonor.feature.profile.edit.EditProfileRoute
import com.norvonor.feature.profile.updated.ProfileUpdatedRoute
import com.norvonor.feature.profile.view.ProfileRoute
import com.norvonor.feature.ride.active.RideActiveRoute
import com.norvonor.feature.ride.summary.RideSummaryRoute
import com.norvonor.feature.routes.detail.RouteDetailRoute
import com.norvonor.feature.routes.list.RoutesRoute

@Composable
fun CicloApp() {
    val navController = rememberNavController()
    val identityStore = rememberLocalIdentityStore()
    // Keyed on identityStore, so getOrCreate runs again only when a different store instance is
    // returned, not on every recomposition.
    val localUserId = remember(identityStore) { identityStore.getOrCreate().id }
    // Keyed on navController so every screen gets one stable navigator for the controller's
    // lifetime.
    val navigator = remember(navController) { NavHostNavigator(navController) }
    // Delegating to the State makes CicloApp recompose whenever the back stack changes, which
    // refreshes the bottom bar below.
    val backStackEntry by navController.currentBackStackEntryAsState()
    // This is the destination's route pattern as registered, e.g. "routes/detail/{routeId}" rather
    // than the filled-in path, so the set check and prefix matching work on patterns; it is null
    // before the graph has an entry.
    val currentRoute = backStackEntry?.destination?.route

    Scaffold(
        containerColor = CicloTheme.colors.background,
        bottomBar = {
            if (currentRoute in bottomBarRoutes) {
                // A null currentRoute is not in the set, so no bar is drawn until a destination is
                // shown.
                CicloBottomNavigation(
                    selected = tabForRoute(currentRoute),
                    onSelect = { tab -> onTabSelected(navController, tab) },
                )
            }
        },
    ) { padding ->
        NavHost(
            navController = navController,
            startDestination = CicloDestination.Welcome.route,
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            composable(CicloDestination.Welcome.route) {
                WelcomeRoute(navigator)
            }
            composable(CicloDestination.Login.route) {
                LoginRoute(navigator)
            }
            composable(CicloDestination.Register.route) {
                RegisterRoute(navigator)
            }
            composable(CicloDestination.Home.route) {
                HomeRoute(navigator)
            }
            composable(CicloDestination.EventDetail.route) {
                EventDetailRoute(navigator)
            }
            composable(CicloDestination.Map.route) {
                MapRoute(navigator)
            }
            composable(CicloDestination.PoiFilter.route) {
                // o filtro de POIs usa o mesmo ecrã do mapa
                MapRoute(navigator)
            }
            composable(CicloDestination.RecoverPassword.route) {
                RecoverPasswordRoute(navigator)
            }
            composable(CicloDestination.AccessCode.route) {
                AccessCodeRoute(navigator)
            }
            composable(CicloDestination.NewPassword.route) {
                NewPasswordRoute(navigator)
            }
            composable(CicloDestination.PasswordCreated.route) {
                PasswordCreatedRoute(navigator)
            }
            composable(CicloDestination.Profile.route) {
                ProfileRoute(navigator)
            }
            composable(CicloDestination.EditProfile.route) {
                EditProfileRoute(navigator)
            }
            composable(CicloDestination.ChangePassword.route) {
                ChangePasswordRoute(navigator)
            }
            composable(CicloDestination.ProfileUpdated.route) {
                ProfileUpdatedRoute(navigator)
            }

            // passeio em curso → resumo
            composable(CicloDestination.RideActive.route) {
                RideActiveRoute(navigator)
            }
            composable(CicloDestination.RideSummary.route) {
                // Obtained inside this destination's composition, so the sharer is tied to the
                // summary screen rather than to the whole app.
                val shareFile = rememberFileSharer()
                RideSummaryRoute(
                    navigator = navigator,
                    localUserId = localUserId,
                    onShareFile = shareFile,
                )
            }

            // rotas
            composable(CicloDestination.Routes.route) {
                RoutesRoute(navigator, localUserId = localUserId)
            }
            // Registered with a literal pattern; it starts with "routes", so tabForRoute would
            // pick ROTAS, but it is not in bottomBarRoutes, so the bar stays hidden on the detail
            // screen.
            composable("routes/detail/{routeId}") { backStackEntry ->
                val routeId = backStackEntry.arguments?.read { getStringOrNull("routeId") }.orEmpty()
                RouteDetailRoute(routeId = routeId, navigator = navigator)
            }
        }
    }
}

/**
 * Matches by prefix, checked in order: a route starting with "routes" maps to ROTAS, one starting
 * with "profile" to PERFIL, and null or anything unmatched falls back to HOME.
 */
private fun tabForRoute(route: String?): CicloTab = when {
    route == null -> CicloTab.HOME
    route.startsWith("map") -> CicloTab.INICIAR
    route.startsWith("routes") -> CicloTab.ROTAS
    route.startsWith("profile") -> CicloTab.PERFIL
    else -> CicloTab.HOME
}

/**
 * Keeps one saved back stack per tab. For example, when the Profile tab is open and Routes is
 * tapped, the stack pops back to Home while saving Profile's entries. Routes is then pushed,
 * restoring any entries it had saved earlier. Tapping the tab already on top adds no duplicate
 * because of launchSingleTop.
 */
private fun onTabSelected(
    navController: NavController,
    tab: CicloTab,
) {
    val destination = when (tab) {
        CicloTab.HOME -> CicloDestination.Home
        CicloTab.ROTAS -> CicloDestination.Routes
        CicloTab.INICIAR -> CicloDestination.Map
        CicloTab.PERFIL -> CicloDestination.Profile
    }

    navController.navigate(destination.route) {
        // Home is the pop target, so it stays at the bottom of the stack, and every other tab's
        // state is saved when the user leaves it.
        popUpTo(CicloDestination.Home.route) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}

// rotas que mostram a barra de navegação inferior
private val bottomBarRoutes = setOf(
    CicloDestination.Home.route,
    CicloDestination.Map.route,
    CicloDestination.PoiFilter.route,
    CicloDestination.Routes.route,
    CicloDestination.Profile.route,
)
