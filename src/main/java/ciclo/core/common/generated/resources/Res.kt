/*
 * Maps relative resource paths onto composeResources/ciclo.core.common.generated.resources/ for
 * this module, then reads the bytes or returns a URI for the result.
 */
package ciclo.core.common.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

/**
 * Opting in permits the calls to readResourceBytes and getResourceUri.
 */
@OptIn(InternalResourceApi::class)
public object Res {
  public object drawable

  public object string

  public object array

  public object plurals

  public object font

  /**
   * The path is not normalized, so readBytes("font/b.ttf") reads
   * composeResources/ciclo.core.common.generated.resources/font/b.ttf.
   */
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/ciclo.core.common.generated.resources/$path")

  public fun getUri(path: String): String =
      getResourceUri("composeResources/ciclo.core.common.generated.resources/$path")
}
