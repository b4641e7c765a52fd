/*
 * No-argument composable singleton that draws the Volume field label, in millilitres.
 */
package com.app.bottleboss

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object VolumeFieldLabel : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    Text(text = "Volume (ml)")
  }
}
