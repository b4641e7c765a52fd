/*
 * Supplies the Cancel label as RowScope content for a button slot, with default text styling.
 */
package com.app.bottleboss

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val CancelOutlinedButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Cancel")
}
