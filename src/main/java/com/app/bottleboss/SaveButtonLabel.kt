/*
 * RowScope composable singleton, usable as button content, that draws the single Text Save.
 */
package com.app.bottleboss

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object SaveButtonLabel :
  @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(rowScope: RowScope) {
    Text(text = "Save")
  }
}
