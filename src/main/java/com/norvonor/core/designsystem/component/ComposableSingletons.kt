package com.norvonor.core.designsystem.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Conteúdo vazio de RowScope usado em Bars.kt.
 */
internal object `ComposableSingletons$BarsKt` {
  /**
   * The cast is needed because composableLambdaInstance returns a ComposableLambda, not this
   * function type.
   */
  @Suppress("UNCHECKED_CAST")
  internal val `lambda$399528003`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
    399528003,
    false,
    { _: RowScope, composer: Composer, changed: Int ->
      // Sem parâmetros alterados: pula o grupo
      if ((changed and 0x11) == 16 && composer.skipping) {
        // Nothing is emitted in either branch, so skipping only ends the group early.
        composer.skipToGroupEnd()
      }
    },
  ) as (RowScope, Composer, Int) -> Unit
}
