/*
 * Sends a cancel frame on the calibration socket if one exists, then closes that connection
 * whether the send succeeded, failed or was skipped.
 */
package com.app.bottleboss

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import org.json.JSONObject

/** Cancel the calibration section; always closes the socket. */
suspend fun TcpClient.cancelCalibrationBody() {
    withContext(Dispatchers.IO) {
        calibMutex.withLock {
            try {
                val out = calibOut
                if (out != null) {
                    val body = JSONObject().put("endpoint", "cancel").toString().toByteArray(Charsets.UTF_8)
                    out.write(headerBE(body.size)); out.write(body); out.flush()
                    logLine("cancel (calibration) sent")
                } else logLine("cancelCalibration: no socket")
            } catch (e: Exception) {
                logLine("cancelCalibration error: ${e.message}")
            } finally {
                // This runs in finally, so the connection is closed even when calibOut is null or
                // the write throws.
                internalCloseCalibration()
            }
        }
    }
}
