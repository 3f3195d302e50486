/*
 * Lets code look up this module's resources by name through five extension properties on Res, one
 * per resource kind. Each is a read-only Map over a mutable map that is built once, on first read,
 * whatever the receiver.
 */
package ciclo.core.location.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

// Lazily created maps shared by every receiver; this module declares no resources, so they stay empty.
internal val Res.allDrawableResources: Map<String, DrawableResource> by lazy { mutableMapOf() }

/**
 * Keys are resource names, and a get on an absent name yields null.
 */
internal val Res.allStringResources: Map<String, StringResource> by lazy { mutableMapOf() }

internal val Res.allStringArrayResources: Map<String, StringArrayResource> by lazy {
    mutableMapOf()
}

internal val Res.allPluralStringResources: Map<String, PluralStringResource> by lazy {
    mutableMapOf()
}

internal val Res.allFontResources: Map<String, FontResource> by lazy { mutableMapOf() }
