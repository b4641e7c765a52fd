package com.app.bottleboss

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Holds the fixed labels as single shared lambdas, so each recomposition reuses the same instance
 * instead of allocating a new one.
 */
internal object ComposableSingletonsMoveScreenKt {
  internal val lambda_1: @Composable RowScope.() -> Unit = { Text(text = "Step Min (in)") }

  internal val lambda_2: @Composable RowScope.() -> Unit = { Text(text = "Step Max (in)") }

  /**
   * Only label here naming an axis; the unit stays inches like the other length fields.
   */
  internal val lambda_3: @Composable RowScope.() -> Unit = { Text(text = "Discard to Y-axis (in)") }

  internal val lambda_4: @Composable RowScope.() -> Unit = { Text(text = "Machine Max (in)") }

  /**
   * Only label in this object measured in ounces rather than inches.
   */
  internal val lambda_5: @Composable RowScope.() -> Unit = { Text(text = "Container max (oz)") }

  internal val lambda_6: @Composable RowScope.() -> Unit = { Text(text = "Maintenance increment (in)") }

  internal val lambda_7: @Composable RowScope.() -> Unit = { Text(text = "Close") }
}
