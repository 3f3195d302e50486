/*
 * Koin module that registers the ride screens' view models, which viewModelOf builds from their
 * constructors.
 */
package com.norvonor.feature.ride

import com.norvonor.feature.ride.active.RideActiveViewModel
import com.norvonor.feature.ride.summary.RideSummaryViewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

val rideModule = module {
    viewModelOf(::RideActiveViewModel)
    viewModelOf(::RideSummaryViewModel)
}
