package com.app.bottleboss

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Same text as OkButtonLabel; kept as a separate shared instance.
 */
internal object SpeedWarningOkButtonLabel :
  @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(rowScope: RowScope) {
    Text(text = "OK")
  }
}
