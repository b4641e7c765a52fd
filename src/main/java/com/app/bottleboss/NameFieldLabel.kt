/*
 * No-argument composable singleton that draws the Name field label as Text.
 */
package com.app.bottleboss

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object NameFieldLabel : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    Text(text = "Name")
  }
}
