package com.app.bottleboss

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Simple application-wide state holder for the machine's speed settings.
 * We use Compose state here so the UI updates automatically when speeds
 * change.
 */
object AppState {
    /**
     * Every axis starts at MEDIUM, so the first command sent before any user change carries value
     * 6.
     */
    var xSpeed: Speed by mutableStateOf(Speed.MEDIUM)

    var ySpeed: Speed by mutableStateOf(Speed.MEDIUM)

    var zSpeed: Speed by mutableStateOf(Speed.MEDIUM)

    var dispenserSpeed: Speed by mutableStateOf(Speed.MEDIUM)
}
