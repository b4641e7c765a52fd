/*
 * No-argument composable singleton that draws the Pulses/ml field label text.
 */
package com.app.bottleboss

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object PulsesPerMlFieldLabel : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    Text(text = "Pulses/ml")
  }
}
