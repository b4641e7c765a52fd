/*
 * Applies BottleBossTheme around ScaledThemeContent, forming the outermost content layer.
 */
package com.app.bottleboss

import androidx.compose.runtime.Composable
import com.app.bottleboss.ui.theme.BottleBossTheme

internal val BottleBossThemeContent: @Composable () -> Unit = {
    BottleBossTheme { ScaledThemeContent() }
}
