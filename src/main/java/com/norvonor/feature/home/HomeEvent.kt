/*
 * The only home event carries a resolved MyLocationResult.
 */
package com.norvonor.feature.home

import com.norvonor.core.location.MyLocationResult

sealed interface HomeEvent {
    data class LocationResolved(val result: MyLocationResult) : HomeEvent
}
