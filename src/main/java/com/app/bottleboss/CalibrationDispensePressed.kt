/*
 * Sends dispense on press and stopmovement on release over the calibration socket, as a big-endian
 * length header followed by the UTF-8 JSON body.
 */
package com.app.bottleboss

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import org.json.JSONObject

/** Press/release dispense during calibration. */
suspend fun TcpClient.calibrationDispensePressedBody(pressed: Boolean) {
    withContext(Dispatchers.IO) {
        // Holding calibMutex keeps this frame from interleaving with other calibration writes on
        // the shared stream.
        calibMutex.withLock {
            val out = calibOut
            // With no socket nothing is sent; return@withContext leaves both the lock and the IO
            // block.
            if (out == null) { logLine("calib dispense: no socket"); return@withContext }
            val endpoint = if (pressed) "dispense" else "stopmovement"
            try {
                val body = JSONObject().put("endpoint", endpoint).toString().toByteArray(Charsets.UTF_8)
                out.write(headerBE(body.size)); out.write(body); out.flush()
                logLine("calibration $endpoint sent")
            } catch (e: Exception) {
                logLine("calibrationDispensePressed error: ${e.message}")
                // A failed write tears down the calibration connection instead of retrying.
                internalCloseCalibration()
            }
        }
    }
}
