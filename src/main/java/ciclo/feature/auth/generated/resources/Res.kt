/*
 * Resolves this module's resource paths: both functions put one fixed folder before the caller's
 * path, and five empty nested objects name the kinds.
 */
package ciclo.feature.auth.generated.resources

import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

public object Res {
  public object drawable

  public object string

  public object font

  public object array

  public object plurals

  /**
   * The path is appended as given, with no separator added or checks, so "drawable/x.png" becomes
   * composeResources/ciclo.feature.auth.generated.resources/drawable/x.png.
   */
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/ciclo.feature.auth.generated.resources/" + path)

  public fun getUri(path: String): String =
      getResourceUri("composeResources/ciclo.feature.auth.generated.resources/" + path)
}
