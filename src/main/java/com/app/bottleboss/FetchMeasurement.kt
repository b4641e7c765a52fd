/*
 * Sends one measure request and routes the reply by its phase field. Phase 1 marks a wait for the
 * second phase. Phase 2 clears that wait, stores the length and offsets, and then opens the
 * compute dialog.
 */
package com.app.bottleboss

import org.json.JSONObject

/**
 * Runs one measure request and hands the result to the caller's setters.
 */
suspend fun doMeasureAxis(
    setWaitingForPhase2: (Boolean) -> Unit,
    setLastLengthIn: (Double?) -> Unit,
    setLastDxInches: (Double) -> Unit,
    setLastDyInches: (Double) -> Unit,
    showComputeDialog: () -> Unit
) {
    val json: JSONObject = TcpClient.sendMeasure() ?: return
    val phase = json.optInt("phase", 0)
    when (phase) {
        1 -> {
            setWaitingForPhase2(true)
        }
        2 -> {
            setWaitingForPhase2(false)
            // A missing length becomes null, while missing offsets below become 0.0.
            val length = json.optDouble("lengthInches", Double.NaN)
            setLastLengthIn(if (length.isNaN()) null else length)
            val dx = json.optDouble("dxInches", Double.NaN)
            setLastDxInches(if (!dx.isNaN()) dx else 0.0)
            val dy = json.optDouble("dyInches", Double.NaN)
            setLastDyInches(if (!dy.isNaN()) dy else 0.0)
            showComputeDialog()
        }
        else -> {}
    }
}
