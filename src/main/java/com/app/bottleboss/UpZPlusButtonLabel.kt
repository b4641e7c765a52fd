/*
 * Supplies the Up (Z+) label as RowScope content with default text styling.
 */
package com.app.bottleboss

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val UpZPlusButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Up (Z+)")
}
