/*
 * Supplies the Move button label at 18sp, limited to a single line.
 */
package com.app.bottleboss

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal val MoveButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Move", fontSize = 18.sp, maxLines = 1)
}
