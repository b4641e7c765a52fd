/*
 * Supplies the Dispense button label at 18sp, limited to one line so it cannot wrap.
 */
package com.app.bottleboss

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal val DispenseButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Dispense", fontSize = 18.sp, maxLines = 1)
}
