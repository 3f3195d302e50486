package com.norvonor.core.common.navigation

interface Navigator {
    fun navigate(destination: CicloDestination)

    /** Opens [destination] with nothing left behind it on the back stack. */
    fun navigateAndClear(destination: CicloDestination)

    fun back()

    fun popToHome()

    /** Opens the saved route's detail, "routes/detail/{routeId}". */
    fun openRoute(routeId: String)
}
