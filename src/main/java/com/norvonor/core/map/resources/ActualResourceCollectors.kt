/*
 * Adds to Res five name-keyed collections of compose resources, one for each kind: drawables,
 * strings, string arrays, plurals and fonts. Each one starts as an empty mutable map and is
 * exposed only as a read-only Map.
 */
package com.norvonor.core.map.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * The lazy delegate builds the map on first read, and every later read returns that same instance.
 */
@InternalResourceApi
public val Res.allDrawableResources: Map<String, DrawableResource> by lazy { mutableMapOf() }

@InternalResourceApi
public val Res.allStringResources: Map<String, StringResource> by lazy { mutableMapOf() }

@InternalResourceApi
public val Res.allStringArrayResources: Map<String, StringArrayResource> by lazy { mutableMapOf() }

@InternalResourceApi
public val Res.allPluralStringResources: Map<String, PluralStringResource> by lazy { mutableMapOf() }

@InternalResourceApi
public val Res.allFontResources: Map<String, FontResource> by lazy { mutableMapOf() }
