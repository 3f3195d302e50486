/*
 * Lists the social sign-in providers, each with its display label.
 */
package com.norvonor.core.designsystem.component

enum class SocialProvider(val label: String) {
    GOOGLE("Google"),
    APPLE("Apple"),
}
