package com.norvonor.feature.home

/**
 * LOADING is the only value meaning no location result has arrived yet.
 */
enum class HomeLocationState {
    /** La position n'a pas encore été résolue. */
    LOADING,

    /** Position résolue. */
    AVAILABLE,

    /** Permission refusée. */
    DENIED,

    /** Position indisponible. */
    UNAVAILABLE,
}
