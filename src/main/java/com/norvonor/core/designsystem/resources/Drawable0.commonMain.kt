/*
 * Declares the module's images as lazily created DrawableResource values, each backed by one file
 * under the shared resource prefix. The collector at the end registers them by name and is called
 * when Res.allDrawableResources is first read. Because each property is lazy, the collector and
 * Res.drawable reads share one instance per image.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package com.norvonor.core.designsystem.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Matches the MD constants in Res and Font0, so all three must change together or readBytes would
 * resolve a different folder than these items; a drawable path is this plus "drawable/" and the
 * file name.
 */
private const val MD: String = "composeResources/com.norvonor.core.designsystem.resources/"

/**
 * The empty qualifier set makes this one file serve every configuration, and offset and size of -1
 * mean the whole file is read. The full path is
 * "composeResources/com.norvonor.core.designsystem.resources/drawable/avatar.png".
 */
val Res.drawable.avatar: DrawableResource by lazy {
      DrawableResource(
        "drawable:avatar",
        setOf(
          ResourceItem(setOf(), "${MD}drawable/avatar.png", -1, -1),
        )
      )
    }

/**
 * The extension in each path has to match the file on disk, and the files mix formats: the event
 * and hero images are .jpg while avatar and map_static are .png. The id "drawable:event_1" and the
 * map key "event_1" differ only by the type prefix.
 */
val Res.drawable.event_1: DrawableResource by lazy {
      DrawableResource(
        "drawable:event_1",
        setOf(
          ResourceItem(setOf(), "${MD}drawable/event_1.jpg", -1, -1),
        )
      )
    }

val Res.drawable.event_2: DrawableResource by lazy {
      DrawableResource(
        "drawable:event_2",
        setOf(
          ResourceItem(setOf(), "${MD}drawable/event_2.jpg", -1, -1),
        )
      )
    }

val Res.drawable.event_3: DrawableResource by lazy {
      DrawableResource(
        "drawable:event_3",
        setOf(
          ResourceItem(setOf(), "${MD}drawable/event_3.jpg", -1, -1),
        )
      )
    }

val Res.drawable.event_hero: DrawableResource by lazy {
      DrawableResource(
        "drawable:event_hero",
        setOf(
          ResourceItem(setOf(), "${MD}drawable/event_hero.jpg", -1, -1),
        )
      )
    }

val Res.drawable.home_hero_1: DrawableResource by lazy {
      DrawableResource(
        "drawable:home_hero_1",
        setOf(
          ResourceItem(setOf(), "${MD}drawable/home_hero_1.jpg", -1, -1),
        )
      )
    }

val Res.drawable.home_hero_2: DrawableResource by lazy {
      DrawableResource(
        "drawable:home_hero_2",
        setOf(
          ResourceItem(setOf(), "${MD}drawable/home_hero_2.jpg", -1, -1),
        )
      )
    }

val Res.drawable.map_static: DrawableResource by lazy {
      DrawableResource(
        "drawable:map_static",
        setOf(
          ResourceItem(setOf(), "${MD}drawable/map_static.png", -1, -1),
        )
      )
    }

val Res.drawable.resumo_map: DrawableResource by lazy {
      DrawableResource(
        "drawable:resumo_map",
        setOf(
          ResourceItem(setOf(), "${MD}drawable/resumo_map.jpg", -1, -1),
        )
      )
    }

val Res.drawable.trecho_pampulha: DrawableResource by lazy {
      DrawableResource(
        "drawable:trecho_pampulha",
        setOf(
          ResourceItem(setOf(), "${MD}drawable/trecho_pampulha.jpg", -1, -1),
        )
      )
    }

/**
 * Adds ten entries keyed by bare name. Because put overwrites an existing key, two resources with
 * the same name would leave only the later one. A new drawable property needs its own line here,
 * or it is reachable through Res.drawable but absent from Res.allDrawableResources.
 */
@InternalResourceApi
fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  map.put("avatar", Res.drawable.avatar)
  map.put("event_1", Res.drawable.event_1)
  map.put("event_2", Res.drawable.event_2)
  map.put("event_3", Res.drawable.event_3)
  map.put("event_hero", Res.drawable.event_hero)
  map.put("home_hero_1", Res.drawable.home_hero_1)
  map.put("home_hero_2", Res.drawable.home_hero_2)
  map.put("map_static", Res.drawable.map_static)
  map.put("resumo_map", Res.drawable.resumo_map)
  map.put("trecho_pampulha", Res.drawable.trecho_pampulha)
}
