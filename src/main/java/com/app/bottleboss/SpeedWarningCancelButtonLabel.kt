package com.app.bottleboss

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Same text as CancelButtonLabel; kept as a separate shared instance.
 */
internal object SpeedWarningCancelButtonLabel :
  @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(rowScope: RowScope) {
    Text(text = "Cancel")
  }
}
