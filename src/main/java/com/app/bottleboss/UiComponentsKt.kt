package com.app.bottleboss

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

/**
 * Shared label and slot lambdas, built once and reused across recompositions.
 */
object `ComposableSingletons$UiComponentsKt` {
    /**
     * Labels keep one line and ellipsize so narrow segments do not wrap.
     */
    internal val lambda_1: @Composable () -> Unit = {
        Text("Low", maxLines = 1, overflow = TextOverflow.Ellipsis)
    }

    internal val lambda_2: @Composable () -> Unit = {
        Text("Med", maxLines = 1, overflow = TextOverflow.Ellipsis)
    }

    internal val lambda_3: @Composable () -> Unit = {
        Text("High", maxLines = 1, overflow = TextOverflow.Ellipsis)
    }

    // Empty slot content
    internal val lambda_4: @Composable () -> Unit = {}

    /**
     * RowScope receiver so it can fill a button content slot.
     */
    internal val lambda_5: @Composable RowScope.() -> Unit = {
        Text("Close")
    }
}
