/*
 * Builds light and dark Material 3 color schemes from the brand colors. It wraps content in
 * MaterialTheme with whichever scheme darkTheme selects, plus the app typography.
 */
package com.app.bottleboss.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val LightColors = lightColorScheme(
    primary = BrandBlue,
    onPrimary = Color.White,

    secondary = BrandBlueLight,
    onSecondary = Color.White,

    background = Color(0xFFFDFDFD),
    onBackground = Color(0xFF1B1B1F),

    surface = GraySurface,
    onSurface = GrayOnSurface,
)

/**
 * Uses the same primary blue as the light scheme, but black text on the secondary color. Roles not
 * set here keep the Material dark defaults.
 */
private val DarkColors = darkColorScheme(
    primary = BrandBlue,
    onPrimary = Color.White,

    secondary = BrandBlueLight,
    onSecondary = Color.Black,

    background = Color(0xFF121212),
    onBackground = Color(0xFFE6E1E5),

    surface = Color(0xFF1C1B1F),
    onSurface = Color(0xFFE6E1E5),
)

/**
 * darkTheme follows the system setting unless a caller passes it explicitly.
 */
@Composable
fun BottleBossTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        typography = Typography,
        content = content
    )
}
