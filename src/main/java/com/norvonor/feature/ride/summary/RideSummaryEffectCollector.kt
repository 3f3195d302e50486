/*
 * Turns each ride summary effect into an action: NavigateToRoutes calls the navigator's
 * navigateAndClear with the Routes destination, and ShareGpx passes its file name and content to
 * the injected share callback.
 */
package com.norvonor.feature.ride.summary

import com.norvonor.core.common.navigation.CicloDestination
import com.norvonor.core.common.navigation.Navigator

import kotlinx.coroutines.flow.FlowCollector

internal class RideSummaryEffectCollector(
    private val navigator: Navigator,
    private val onShareFile: (fileName: String, content: String) -> Unit,
) : FlowCollector<RideSummaryEffect> {

    override suspend fun emit(value: RideSummaryEffect) {
        // The when is exhaustive over the sealed interface, so adding an effect fails compilation
        // here until it is handled.
        when (value) {
            is RideSummaryEffect.NavigateToRoutes -> navigator.navigateAndClear(CicloDestination.Routes)
            is RideSummaryEffect.ShareGpx -> onShareFile(value.fileName, value.content)
        }
    }
}
