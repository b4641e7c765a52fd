/*
 * Brand blues and the fixed light surface colors used by the theme.
 */
package com.app.bottleboss.ui.theme

import androidx.compose.ui.graphics.Color

val BrandBlue      = Color(0xFF2962FF)
val BrandBlueDark  = Color(0xFF0039CB)
val BrandBlueLight = Color(0xFF768FFF)

val GraySurface    = Color(0xFFFFFFFF)
val GrayOnSurface  = Color(0xFF1B1B1F)
