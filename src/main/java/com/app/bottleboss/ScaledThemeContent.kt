/*
 * Places AppContent inside ScaledTheme, the middle layer between BottleBossTheme and App.
 */
package com.app.bottleboss

import androidx.compose.runtime.Composable

internal val ScaledThemeContent: @Composable () -> Unit = {
    ScaledTheme { AppContent() }
}
