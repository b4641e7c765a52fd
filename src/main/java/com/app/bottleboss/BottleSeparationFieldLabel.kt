/*
 * Singleton composable that draws the fixed Bottle Separation label, in inches, as Text.
 */
package com.app.bottleboss

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object BottleSeparationFieldLabel : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    Text(text = "Bottle Separation (in)")
  }
}
