/*
 * Supplies the Pulses/ml label text as parameterless composable content.
 */
package com.app.bottleboss

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val PulsesPerMlLabel: @Composable () -> Unit = {
    Text(text = "Pulses/ml")
}
