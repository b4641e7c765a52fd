/*
 * Wraps the App composable in a parameterless lambda so it can be reused as content.
 */
package com.app.bottleboss

import androidx.compose.runtime.Composable

internal val AppContent: @Composable () -> Unit = {
    App()
}
