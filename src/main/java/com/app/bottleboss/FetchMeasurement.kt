package com.app.bottleboss

import androidx.compose.runtime.MutableState
import org.json.JSONObject

/**
 * Runs one measure request and writes the result into the caller's state holders.
 */
suspend fun fetchMeasurement(
    waitingForPhase2: MutableState<Boolean>,
    lastMeasuredLength: MutableState<Double?>,
    lastDxInches: MutableState<Double>,
    lastDyInches: MutableState<Double>,
    showComputeDialog: MutableState<Boolean>
) {
    // A null reply returns without changing any state.
    val json: JSONObject = com.app.bottleboss.TcpClient.sendMeasure() ?: return
    val phase = json.optInt("phase", 0)
    // Unknown or missing phases (default 0) are ignored.
    when (phase) {
        1 -> {
            // Phase 1 only flags that a second reading is pending.
            waitingForPhase2.value = true
        }
        2 -> {
            waitingForPhase2.value = false
            // A missing length becomes null rather than 0, so "no reading" stays distinct from a
            // zero reading.
            val length = json.optDouble("lengthInches", Double.NaN)
            lastMeasuredLength.value = if (length.isNaN()) null else length
            val dx = json.optDouble("dxInches", Double.NaN)
            // Missing offsets fall back to 0.0, and the compute dialog still opens.
            lastDxInches.value = if (!dx.isNaN()) dx else 0.0
            val dy = json.optDouble("dyInches", Double.NaN)
            lastDyInches.value = if (!dy.isNaN()) dy else 0.0
            showComputeDialog.value = true
        }
        else -> {}
    }
}
