/*
 * No-argument composable singleton that draws the Row count field label text.
 */
package com.app.bottleboss

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object RowCountFieldLabel : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    Text(text = "Row count")
  }
}
