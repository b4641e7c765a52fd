/*
 * Sends finishcalibration on the calibration socket and waits up to timeoutMs for one
 * length-prefixed JSON reply. It returns that reply, or null when a stream is missing or anything
 * throws.
 */
package com.app.bottleboss

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import org.json.JSONObject

/** Ask the device to finish calibration; returns its JSON reply or null. Always closes the socket. */
suspend fun TcpClient.finishCalibrationBody(timeoutMs: Long = 8000): JSONObject? = withContext(Dispatchers.IO) {
    calibMutex.withLock {
        try {
            // Returning early still runs the finally block, so the connection is closed even when
            // either stream is missing.
            val out = calibOut ?: return@withContext null
            val inp = calibIn  ?: return@withContext null
            val body = JSONObject().put("endpoint", "finishcalibration").toString().toByteArray(Charsets.UTF_8)
            out.write(headerBE(body.size)); out.write(body); out.flush()
            logLine("finishcalibration sent")
            // A null from the reader is logged and returned unchanged.
            val resp = readLengthPrefixedJson(inp, timeoutMs)
            logLine("finishcalibration resp: ${resp?.toString() ?: "null"}")
            resp
        } catch (e: Exception) {
            logLine("finishCalibration error: ${e.message}")
            null
        } finally {
            internalCloseCalibration()
        }
    }
}
