/*
 * A home statistic as three strings: displayed value, unit and label.
 */
package com.norvonor.feature.home

data class HomeStat(val value: String, val unit: String, val label: String)
