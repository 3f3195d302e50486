/*
 * Declares the module's fonts as lazily created FontResource values, one per family and numeric
 * suffix, each backed by a single .ttf file under the shared resource prefix. The collector at the
 * end puts them into the map that Res.allFontResources builds on first access. That table and the
 * Res.font properties therefore return the same lazy instances.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package com.norvonor.core.designsystem.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Same prefix as in Res and Drawable0; a font path is this plus "font/" and the file name, for
 * example "font/inter_400.ttf".
 */
private const val MD: String = "composeResources/com.norvonor.core.designsystem.resources/"

/**
 * An empty qualifier set selects no locale, density or theme variant, and an offset and size of -1
 * read the whole file. The number after the family is only part of the name, and nothing here sets
 * a font weight from it.
 */
val Res.font.inter_400: FontResource by lazy {
      FontResource(
        "font:inter_400",
        setOf(
          ResourceItem(setOf(), "${MD}font/inter_400.ttf", -1, -1),
        )
      )
    }

val Res.font.inter_500: FontResource by lazy {
      FontResource(
        "font:inter_500",
        setOf(
          ResourceItem(setOf(), "${MD}font/inter_500.ttf", -1, -1),
        )
      )
    }

val Res.font.inter_600: FontResource by lazy {
      FontResource(
        "font:inter_600",
        setOf(
          ResourceItem(setOf(), "${MD}font/inter_600.ttf", -1, -1),
        )
      )
    }

val Res.font.mukta_400: FontResource by lazy {
      FontResource(
        "font:mukta_400",
        setOf(
          ResourceItem(setOf(), "${MD}font/mukta_400.ttf", -1, -1),
        )
      )
    }

val Res.font.mukta_600: FontResource by lazy {
      FontResource(
        "font:mukta_600",
        setOf(
          ResourceItem(setOf(), "${MD}font/mukta_600.ttf", -1, -1),
        )
      )
    }

val Res.font.mukta_700: FontResource by lazy {
      FontResource(
        "font:mukta_700",
        setOf(
          ResourceItem(setOf(), "${MD}font/mukta_700.ttf", -1, -1),
        )
      )
    }

val Res.font.mulish_700: FontResource by lazy {
      FontResource(
        "font:mulish_700",
        setOf(
          ResourceItem(setOf(), "${MD}font/mulish_700.ttf", -1, -1),
        )
      )
    }

val Res.font.mulish_800: FontResource by lazy {
      FontResource(
        "font:mulish_800",
        setOf(
          ResourceItem(setOf(), "${MD}font/mulish_800.ttf", -1, -1),
        )
      )
    }

val Res.font.plus_jakarta_sans_600: FontResource by lazy {
      FontResource(
        "font:plus_jakarta_sans_600",
        setOf(
          ResourceItem(setOf(), "${MD}font/plus_jakarta_sans_600.ttf", -1, -1),
        )
      )
    }

val Res.font.plus_jakarta_sans_700: FontResource by lazy {
      FontResource(
        "font:plus_jakarta_sans_700",
        setOf(
          ResourceItem(setOf(), "${MD}font/plus_jakarta_sans_700.ttf", -1, -1),
        )
      )
    }

val Res.font.plus_jakarta_sans_800: FontResource by lazy {
      FontResource(
        "font:plus_jakarta_sans_800",
        setOf(
          ResourceItem(setOf(), "${MD}font/plus_jakarta_sans_800.ttf", -1, -1),
        )
      )
    }

/**
 * Registers eleven fonts by bare name, so lookups use "inter_400" rather than the id
 * "font:inter_400". A font declared above but not added here can still be reached through Res.font
 * but is missing from the name table.
 */
@InternalResourceApi
fun _collectCommonMainFont0Resources(map: MutableMap<String, FontResource>) {
  map.put("inter_400", Res.font.inter_400)
  map.put("inter_500", Res.font.inter_500)
  map.put("inter_600", Res.font.inter_600)
  map.put("mukta_400", Res.font.mukta_400)
  map.put("mukta_600", Res.font.mukta_600)
  map.put("mukta_700", Res.font.mukta_700)
  map.put("mulish_700", Res.font.mulish_700)
  map.put("mulish_800", Res.font.mulish_800)
  map.put("plus_jakarta_sans_600", Res.font.plus_jakarta_sans_600)
  map.put("plus_jakarta_sans_700", Res.font.plus_jakarta_sans_700)
  map.put("plus_jakarta_sans_800", Res.font.plus_jakarta_sans_800)
}
