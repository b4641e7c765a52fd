/*
 * Supplies the Start button label at 18sp, limited to a single line like Dispense and Move.
 */
package com.app.bottleboss

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal val StartButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Start", fontSize = 18.sp, maxLines = 1)
}
