package com.app.bottleboss

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The spacing steps every screen reads; ScaledTheme provides the scaled set.
 */
val LocalSpacing = staticCompositionLocalOf { Spacing() }

/**
 * Scales each Spacing step by the screen width against a 360dp base, never below 1, so wider
 * screens get roomier layouts.
 */
@Composable
fun ScaledTheme(content: @Composable () -> Unit) {
    val scale = (LocalConfiguration.current.screenWidthDp / 360f).coerceAtLeast(1f)
    val base = Spacing()
    val spacing = Spacing(base.xs * scale, base.sm * scale, base.md * scale, base.lg * scale, base.xl * scale)
    CompositionLocalProvider(LocalSpacing provides spacing, content = content)
}

/** A spacing step as Dp. */
fun getDp(value: Float): Dp = value.dp
