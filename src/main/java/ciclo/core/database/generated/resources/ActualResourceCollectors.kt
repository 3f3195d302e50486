/*
 * Creates a separate map per resource kind on first use, each keyed by String, and lets callers
 * read them through extension properties on this package's Res. This file puts no entries into
 * them, so each property yields the empty map created by its lazy initializer.
 */
package ciclo.core.database.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * Lazy initialization runs in the default synchronized mode, so only one map is built even when
 * threads race on the first read.
 */
private val drawableResources: MutableMap<String, DrawableResource> by lazy { mutableMapOf() }
private val stringResources: MutableMap<String, StringResource> by lazy { mutableMapOf() }
private val stringArrayResources: MutableMap<String, StringArrayResource> by lazy { mutableMapOf() }
private val pluralStringResources: MutableMap<String, PluralStringResource> by lazy { mutableMapOf() }
private val fontResources: MutableMap<String, FontResource> by lazy { mutableMapOf() }

/**
 * The returned Map type hides the mutable backing map's add and remove operations from callers
 * unless they cast.
 */
public val Res.allDrawableResources: Map<String, DrawableResource>
  get() = drawableResources

public val Res.allStringResources: Map<String, StringResource>
  get() = stringResources

public val Res.allStringArrayResources: Map<String, StringArrayResource>
  get() = stringArrayResources

public val Res.allPluralStringResources: Map<String, PluralStringResource>
  get() = pluralStringResources

public val Res.allFontResources: Map<String, FontResource>
  get() = fontResources
