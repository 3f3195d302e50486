/*
 * Res anchors the resource accessors, and its nested objects serve as receivers for the extension
 * properties. readBytes and getUri take a path relative to the module folder, such as
 * "drawable/avatar.png", and prepend the module prefix before handing it to the library.
 */
package com.norvonor.core.designsystem.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.readResourceBytes
import org.jetbrains.compose.resources.getResourceUri

@OptIn(InternalResourceApi::class)
public object Res {
  public object drawable

  public object font

  public object string

  public object plurals

  public object array

  private const val MD: String = "composeResources/com.norvonor.core.designsystem.resources/"

  public suspend fun readBytes(path: String): ByteArray = readResourceBytes("$MD$path")

  public fun getUri(path: String): String = getResourceUri("$MD$path")
}
