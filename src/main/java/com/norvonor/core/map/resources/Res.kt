/*
 * Resolves resource paths under this module's composeResources folder, either reading a file's
 * bytes or giving its URI. The nested objects only group resource kinds by name.
 */
package com.norvonor.core.map.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(ExperimentalResourceApi::class)
object Res {
  /**
   * The path is joined directly to the fixed prefix, so it must be relative, with no leading
   * slash.
   */
  suspend fun readBytes(path: String): ByteArray =
    readResourceBytes("composeResources/com.norvonor.core.map.resources/" + path)

  fun getUri(path: String): String =
    getResourceUri("composeResources/com.norvonor.core.map.resources/" + path)

  object drawable
  object font
  object string
  object array
  object plurals
}
