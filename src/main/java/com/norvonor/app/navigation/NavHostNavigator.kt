package com.norvonor.app.navigation

import androidx.navigation.NavController
import com.norvonor.core.common.navigation.CicloDestination
import com.norvonor.core.common.navigation.Navigator

class NavHostNavigator(private val navController: NavController) : Navigator {
    override fun navigate(destination: CicloDestination) {
        navController.navigate(destination.route)
    }

    override fun navigateAndClear(destination: CicloDestination) {
        navController.navigate(destination.route) {
            popUpTo(navController.graph.id) { inclusive = true }
            launchSingleTop = true
        }
    }

    override fun back() {
        navController.popBackStack()
    }

    override fun popToHome() {
        if (!navController.popBackStack(CicloDestination.Home.route, inclusive = false)) {
            navigateAndClear(CicloDestination.Home)
        }
    }

    override fun openRoute(routeId: String) {
        navController.navigate("routes/detail/$routeId")
    }
}
