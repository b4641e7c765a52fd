/*
 * Holds seven fixed RowScope composable lambdas for label and button text; each is created once,
 * when the object first loads, and is then reused by reference.
 */
package com.app.bottleboss

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsMoveScreenKt {
  /**
   * The unit in parentheses tells the user which unit the entered value uses: inches for most
   * fields and ounces for the container maximum.
   */
  internal val stepMinLabel: @Composable RowScope.() -> Unit = { Text(text = "Step Min (in)") }

  internal val stepMaxLabel: @Composable RowScope.() -> Unit = { Text(text = "Step Max (in)") }

  internal val discardToYAxisLabel: @Composable RowScope.() -> Unit = { Text(text = "Discard to Y-axis (in)") }

  internal val machineMaxLabel: @Composable RowScope.() -> Unit = { Text(text = "Machine Max (in)") }

  internal val containerMaxLabel: @Composable RowScope.() -> Unit = { Text(text = "Container max (oz)") }

  internal val maintenanceIncrementLabel: @Composable RowScope.() -> Unit = { Text(text = "Maintenance increment (in)") }

  internal val closeButtonText: @Composable RowScope.() -> Unit = { Text(text = "Close") }
}
