package com.norvonor.core.common.navigation

/** Every screen of the app; the prefixes ("map", "routes", "profile") pick the bottom bar's tab. */
sealed class CicloDestination(val route: String) {
    data object Welcome : CicloDestination("welcome")
    data object Login : CicloDestination("login")
    data object Register : CicloDestination("register")
    data object RecoverPassword : CicloDestination("recover-password")
    data object AccessCode : CicloDestination("access-code")
    data object NewPassword : CicloDestination("new-password")
    data object PasswordCreated : CicloDestination("password-created")
    data object Home : CicloDestination("home")
    data object EventDetail : CicloDestination("home/event")
    data object Map : CicloDestination("map")
    data object PoiFilter : CicloDestination("map/filter")
    data object RideActive : CicloDestination("ride/active")
    data object RideSummary : CicloDestination("ride/summary")
    data object Routes : CicloDestination("routes")
    data object Profile : CicloDestination("profile")
    data object EditProfile : CicloDestination("profile/edit")
    data object ChangePassword : CicloDestination("profile/password")
    data object ProfileUpdated : CicloDestination("profile/updated")
}
