/*
 * Composable singleton that shows the warning body: a speed change alters volume output, so
 * calibrating is advised.
 */
package com.app.bottleboss

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object SpeedWarningText : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    Text(text = "Changing speed will change volume output. Calibrate for best results.")
  }
}
