/*
 * Five spacing sizes from 4 to 32, each one overridable.
 */
package com.app.bottleboss

data class Spacing(
    val xs: Float = 4f,
    val sm: Float = 8f,
    val md: Float = 16f,
    val lg: Float = 24f,
    val xl: Float = 32f
)
