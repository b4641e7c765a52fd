/*
 * No-argument composable singleton that draws the Z plunge field label, in inches.
 */
package com.app.bottleboss

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ZPlungeFieldLabel : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    Text(text = "Z plunge (in)")
  }
}
