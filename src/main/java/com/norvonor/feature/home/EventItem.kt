/*
 * An immutable title and subtitle pair holding one home-feature event entry.
 */
package com.norvonor.feature.home

data class EventItem(val title: String, val subtitle: String)
