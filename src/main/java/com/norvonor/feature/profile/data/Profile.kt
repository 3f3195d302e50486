/*
 * Plain profile record. displayName and initials are recomputed on every read.
 */
package com.norvonor.feature.profile.data

data class Profile(
    val firstName: String,
    val lastName: String,
    val city: String,
    val state: String
) {
    val displayName: String get() = "$firstName $lastName".trim()

    /**
     * For example, "rafael" with an empty last name gives "R". When both names are empty the
     * result is "?".
     */
    val initials: String
        get() = buildString {
            firstName.firstOrNull()?.let { append(it.uppercaseChar()) }
            lastName.firstOrNull()?.let { append(it.uppercaseChar()) }
        }.ifEmpty { "?" }
}
