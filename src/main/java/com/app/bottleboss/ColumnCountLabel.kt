/*
 * Supplies the Column count label text as parameterless composable content.
 */
package com.app.bottleboss

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val ColumnCountLabel: @Composable () -> Unit = {
    Text(text = "Column count")
}
