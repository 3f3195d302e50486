/*
 * Turns a resource path into a full location by prefixing this module's fixed folder under
 * composeResources, then reads its bytes (suspending) or returns its URI.
 */
package ciclo.feature.profile.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(InternalResourceApi::class)
object Res {
  /**
   * The path must be relative, so "font/b.ttf" becomes
   * "composeResources/ciclo.feature.profile.generated.resources/font/b.ttf".
   */
  suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/ciclo.feature.profile.generated.resources/" + path)

  fun getUri(path: String): String =
      getResourceUri("composeResources/ciclo.feature.profile.generated.resources/" + path)

  object array

  object drawable

  object font

  object plurals

  object string
}
