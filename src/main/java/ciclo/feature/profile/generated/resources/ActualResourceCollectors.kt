/*
 * Holds this module's resource lookup tables, one each for drawables, strings, string arrays,
 * plural strings and fonts, keyed by name and read through extension properties on Res. Each table
 * is built lazily on first access and then reused. Every table starts empty and nothing here adds
 * entries.
 */
package ciclo.feature.profile.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * The type is Map although a MutableMap is built, so readers get a read-only view. The lazy
 * delegate creates it once, using Kotlin's default synchronized mode.
 */
private val drawableResourcesMap: Map<String, DrawableResource> by lazy {
    mutableMapOf<String, DrawableResource>()
}

private val stringResourcesMap: Map<String, StringResource> by lazy {
    mutableMapOf<String, StringResource>()
}

private val stringArrayResourcesMap: Map<String, StringArrayResource> by lazy {
    mutableMapOf<String, StringArrayResource>()
}

private val pluralStringResourcesMap: Map<String, PluralStringResource> by lazy {
    mutableMapOf<String, PluralStringResource>()
}

private val fontResourcesMap: Map<String, FontResource> by lazy {
    mutableMapOf<String, FontResource>()
}

/**
 * Each getter returns the same cached instance, so a lookup such as allFontResources["x"] yields
 * null while the table is empty; callers must opt in to ExperimentalResourceApi.
 */
@ExperimentalResourceApi
val Res.allDrawableResources: Map<String, DrawableResource>
  get() = drawableResourcesMap

@ExperimentalResourceApi
val Res.allStringResources: Map<String, StringResource>
  get() = stringResourcesMap

@ExperimentalResourceApi
val Res.allStringArrayResources: Map<String, StringArrayResource>
  get() = stringArrayResourcesMap

@ExperimentalResourceApi
val Res.allPluralStringResources: Map<String, PluralStringResource>
  get() = pluralStringResourcesMap

@ExperimentalResourceApi
val Res.allFontResources: Map<String, FontResource>
  get() = fontResourcesMap
