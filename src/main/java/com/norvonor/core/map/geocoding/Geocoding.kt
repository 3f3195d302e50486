/*
 * Shared minimum query length for geocoding, fixed at three characters.
 */
package com.norvonor.core.map.geocoding

const val GEOCODING_MIN_QUERY_LENGTH = 3
