/*
 * Supplies the Z plunge label text as parameterless composable content.
 */
package com.app.bottleboss

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val ZPlungeLabel: @Composable () -> Unit = {
    Text(text = "Z plunge")
}
