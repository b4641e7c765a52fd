/*
 * No-argument composable singleton that draws the title of the dispenser speed warning.
 */
package com.app.bottleboss

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object SpeedWarningTitle : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    Text(text = "Changing dispenser speed")
  }
}
