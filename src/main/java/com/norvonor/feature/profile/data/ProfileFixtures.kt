/*
 * Fixed sample profile that becomes the fake repository's starting state.
 */
package com.norvonor.feature.profile.data

object ProfileFixtures {
    val sample = Profile(
        firstName = "Rafael",
        lastName = "Tavares",
        city = "Belo Horizonte",
        state = "MG"
    )
}
